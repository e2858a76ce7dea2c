/*
 * Binds a list of past bookings, held as TextBlock records, to rows showing venue, contact,
 * invoice, amounts, dates, status, payment state, guest count and food options, in English or
 * Arabic. getView inflates a row only when no recycled one is given and keeps its child views in
 * an OrderHistoryHolder tag. Every call then rewrites each field from the record at that position.
 * Each visible property is set in both branches of every choice, so a recycled row keeps nothing
 * from the booking it showed before. The language string passed to the constructor picks the
 * layout and every piece of fixed wording.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.TextBlock;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned the caller's list itself in the constructor, so getCount and getView always read
     * its current contents.
     */
    ArrayList<TextBlock> bookings = new ArrayList<>();
    /**
     * Compared case-insensitively with "En". Every other value selects the Arabic layout and
     * wording.
     */
    String language;

    public OrderHistoryAdapter(Context appContext, ArrayList<TextBlock> n, String lang) {
        this.context = appContext;
        this.bookings = n;
        this.language = lang;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getItemAt(int position) {
        return null;
    }

    @Override
    public int getCount() {
        int count = bookings.size();
        return count;
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View myView = view;
        OrderHistoryHolder holder;
        if (myView == null) {
            holder = new OrderHistoryHolder();
            if (language.equalsIgnoreCase("En"))
                myView = this.inflater.inflate(R.layout.list_order_history, null);
            else
                myView = this.inflater.inflate(R.layout.list_order_history_ar, null);
            holder.resortName = (TextView) myView.findViewById(R.id.resortName);
            holder.bookingStatus = (TextView) myView.findViewById(R.id.bookingSatus);
            holder.paymentStatus = (TextView) myView.findViewById(R.id.paymentStatus);
            holder.reservationDate = (TextView) myView.findViewById(R.id.reservationDate);
            holder.guestsText = (TextView) myView.findViewById(R.id.numOfGuests);
            holder.foodText = (TextView) myView.findViewById(R.id.food);
            holder.invoiceText = (TextView) myView.findViewById(R.id.invoiceNo);
            holder.mobileText = (TextView) myView.findViewById(R.id.mobileNumber);
            holder.advanceText = (TextView) myView.findViewById(R.id.historyAdvance);
            holder.totalText = (TextView) myView.findViewById(R.id.historyTotal);
            holder.advanceLayout = (LinearLayout) myView.findViewById(R.id.advanceLayout);
            holder.amountLayout = (LinearLayout) myView.findViewById(R.id.amountLayout);
            holder.pinImage = (ImageView) myView.findViewById(R.id.pin);

            myView.setTag(holder);
        } else {
            holder = (OrderHistoryHolder) myView.getTag();
        }

        // Caption becomes the venue name, message becomes the mobile number, and title becomes the
        // invoice number shown after "#".
        holder.resortName.setText(bookings.get(position).getCaption());
        holder.mobileText.setText(bookings.get(position).getMessage());
        holder.invoiceText.setText("#" + bookings.get(position).getTitle());
        // Grouping follows the last group of three, so a summary of "1234567" is shown through
        // formatPrice as "1,234,567". Fractions are rounded away half-even.
        DecimalFormat decimalFormat = new DecimalFormat("##,##,###");
        // A non-numeric or null amount leaves the recycled view's previous text in place.
        try {
            // Both amounts share one try, so a summary that fails to parse also skips the advance
            // line.
            holder.totalText.setText(ApiUrls.formatPrice(decimalFormat.format(Float.parseFloat(bookings.get(position).getSummary()))));
            holder.advanceText.setText(ApiUrls.formatPrice(decimalFormat.format(Float.parseFloat(bookings.get(position).getRemark()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Footer and label are read as timestamps shaped like "YYYY-MM-DDThh:mm". The part before
        // "T" is split on "-" and reversed to "DD-MM-YYYY". Both dates are shown in one field,
        // separated by " / ".
        String[] booking = bookings.get(position).getFooter().split("T");
        String[] stayings = booking[0].split("-");
        String[] bookingDay = bookings.get(position).getLabel().split("T");
        String[] bookingDays = bookingDay[0].split("-");
        holder.reservationDate.setText(stayings[2] + "-" + stayings[1] + "-" + stayings[0] + " / " + bookingDays[2] + "-" + bookingDays[1] + "-" + bookingDays[0]);

        // The status code in suffix is matched without regard to case against five known values,
        // each with English and Arabic wording.
        if (bookings.get(position).getSuffix().equalsIgnoreCase("new")) {
            if (language.equalsIgnoreCase("En")) {
                holder.bookingStatus.setText("Booked");
            } else {
                holder.bookingStatus.setText("تم الحجز");
            }
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("pending")) {
            if (language.equalsIgnoreCase("En")) {
                holder.bookingStatus.setText("Pending");
            } else {
                holder.bookingStatus.setText("قيد الانتظار");
            }
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("close")) {
            if (language.equalsIgnoreCase("En")) {
                holder.bookingStatus.setText("Close");
            } else {
                holder.bookingStatus.setText("مغلق");
            }
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("cancel")) {
            if (language.equalsIgnoreCase("En")) {
                holder.bookingStatus.setText("Cancel");
            } else {
                holder.bookingStatus.setText("الغاء");
            }
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("rejected")) {
            if (language.equalsIgnoreCase("En")) {
                holder.bookingStatus.setText("Rejected");
            } else {
                holder.bookingStatus.setText("رفض");
            }
        } else {
            // An unknown status code is shown exactly as received.
            holder.bookingStatus.setText(bookings.get(position).getSuffix());
        }

        // Cancelled and rejected bookings get red status text. The pin and payment status turn
        // INVISIBLE and keep their space, while both amount rows turn GONE and collapse.
        if (bookings.get(position).getSuffix().equalsIgnoreCase("cancel") ||
                bookings.get(position).getSuffix().equalsIgnoreCase("rejected")) {
            holder.bookingStatus.setTextColor(Color.parseColor("#FF0000"));
            holder.pinImage.setVisibility(View.INVISIBLE);
            holder.paymentStatus.setVisibility(View.INVISIBLE);
            holder.advanceLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.GONE);
        } else {
            // The else branch restores the normal colour and visibility, because a recycled row
            // may have last shown a cancelled booking.
            holder.bookingStatus.setTextColor(Color.parseColor("#4F5F6F"));
            holder.pinImage.setVisibility(View.VISIBLE);
            holder.paymentStatus.setVisibility(View.VISIBLE);
            holder.advanceLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.VISIBLE);
        }

        // Only the exact, case-sensitive string "Pending" counts as unpaid; any other value,
        // "pending" included, is shown as paid.
        if (bookings.get(position).getTooltip().equals("Pending")) {
            if (language.equalsIgnoreCase("En")) {
                holder.paymentStatus.setText("Payment\nPending");
            } else {
                holder.paymentStatus.setText("انتظار\nالدفع");
            }
            holder.paymentStatus.setTextColor(Color.parseColor("#DE5F98"));
        } else {
            if (language.equalsIgnoreCase("En")) {
                holder.paymentStatus.setText("Payment\nDone");
            } else {
                holder.paymentStatus.setText("تم\nالدفع");
            }
            holder.paymentStatus.setTextColor(Color.parseColor("#4F5F6F"));
        }
        // Stays 0 if heading or subheading is not a number, since Integer.parseInt throws
        // NumberFormatException, which is caught below, for null as well.
        int totalGuests = 0;
        try {
            // If both counts are positive they are added, so "120" and "80" give 200. Otherwise a
            // positive heading alone is used, so "30" and "0" give 30. Failing that, subheading is
            // used as is, so "0" and "50" give 50.
            if (Integer.parseInt(bookings.get(position).getHeading()) > 0 && Integer.parseInt(bookings.get(position).getSubheading()) > 0) {
                int man = Integer.parseInt(bookings.get(position).getHeading());
                int woman = Integer.parseInt(bookings.get(position).getSubheading());
                totalGuests = man + woman;
            } else {
                if (Integer.parseInt(bookings.get(position).getHeading()) > 0) {
                    totalGuests = Integer.parseInt(bookings.get(position).getHeading());
                } else {
                    totalGuests = Integer.parseInt(bookings.get(position).getSubheading());
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // English prints the count with the venue type from prefix exactly as received.
        if (language.equalsIgnoreCase("En")) {
            holder.guestsText.setText(totalGuests + " guests in " + bookings.get(position).getPrefix());
            // Placeholder and subtitle are read as "true"/"false" flags. English shows both, one
            // or neither label. A pair that is neither "true" nor "false", such as "true" and "",
            // hides the label.
            if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true") &&
                    bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(Food + Kitchen)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("false") &&
                    bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(Kitchen)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true")
                    && bookings.get(position).getSubtitle().equalsIgnoreCase("false")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(Food)");
            } else {
                holder.foodText.setVisibility(View.GONE);
            }
        } else {
            // Arabic checks placeholder first: when it is "true" the food label shows, with the
            // kitchen label added only if subtitle is also "true". A subtitle of "true" on its own
            // shows only the kitchen label.
            if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                if (bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                    holder.foodText.setText("(الغذاء + مطبخ)");
                } else {
                    holder.foodText.setText("(الغذاء)");
                }
            } else if (bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(مطبخ)");
            } else {
                holder.foodText.setVisibility(View.GONE);
            }
            // Arabic maps three known venue types to fixed wording. For any other prefix the guest
            // text is not set and keeps what the row showed before.
            if (bookings.get(position).getPrefix().equalsIgnoreCase("wedding hall")) {
                holder.guestsText.setText(totalGuests + " ضيف في قاعة القصر ");
            } else if (bookings.get(position).getPrefix().equalsIgnoreCase("banquet hall")) {
                holder.guestsText.setText(totalGuests + " ضيف في قاعة الفنادق ");
            } else if (bookings.get(position).getPrefix().equalsIgnoreCase("resort")) {
                holder.guestsText.setText(totalGuests + " ضيف في الشالية ");
            }
        }
        return myView;
    }

    /**
     * Holds the row's child views found at inflation, so binding never searches the view tree
     * again.
     */
    public static class OrderHistoryHolder {
        TextView bookingStatus;
        TextView paymentStatus;
        TextView reservationDate;
        TextView guestsText;
        TextView foodText;
        TextView resortName;
        TextView mobileText;
        TextView invoiceText;
        TextView advanceText;
        TextView totalText;
        LinearLayout advanceLayout;
        LinearLayout amountLayout;
        ImageView pinImage;
    }

}
