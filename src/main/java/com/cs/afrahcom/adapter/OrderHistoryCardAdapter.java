/*
 * Shows a list of past bookings, held as TextBlock records, as rows with venue, contact, invoice,
 * amounts, dates, booking status, payment state, guest count and food options, in English or
 * Arabic. getView inflates a row only when it gets no recycled view, caches its children in an
 * OrderHistoryCardHolder set as the tag, and rewrites every field from the record at that
 * position. Parsing of dates, amounts and guest counts is each wrapped in its own try. One
 * malformed field therefore leaves only that field unchanged while the rest of the row is still
 * bound. The constructor's language string picks the layout and all fixed wording.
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

public class OrderHistoryCardAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Points at the caller's list after construction, not a copy, so count and rows follow its
     * current contents.
     */
    ArrayList<TextBlock> bookings = new ArrayList<>();
    /**
     * Compared case-insensitively with "En"; anything else selects the Arabic layout and text.
     */
    String language;

    public OrderHistoryCardAdapter(Context appContext, ArrayList<TextBlock> n, String lang) {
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
        OrderHistoryCardHolder holder;
        if (myView == null) {
            holder = new OrderHistoryCardHolder();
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
            holder.pinImage = (ImageView) myView.findViewById(R.id.pin);
            holder.advanceText = (TextView) myView.findViewById(R.id.historyAdvance);
            holder.totalText = (TextView) myView.findViewById(R.id.historyTotal);
            holder.advanceLayout = (LinearLayout) myView.findViewById(R.id.advanceLayout);
            holder.amountLayout = (LinearLayout) myView.findViewById(R.id.amountLayout);

            myView.setTag(holder);
        } else {
            holder = (OrderHistoryCardHolder) myView.getTag();
        }
        // The venue name here comes from the record's hint.
        holder.resortName.setText(bookings.get(position).getHint());
        // Footer and label are timestamps shaped like "YYYY-MM-DDThh:mm". The date part before "T"
        // is reversed to "DD-MM-YYYY", and the two dates are joined with " / ". A value without
        // two "-" separators throws ArrayIndexOutOfBoundsException, and the catch leaves the
        // previous date text.
        try {
            String[] booking = bookings.get(position).getFooter().split("T");
            String[] stayings = booking[0].split("-");
            String[] bookingDay = bookings.get(position).getLabel().split("T");
            String[] bookingDays = bookingDay[0].split("-");
            holder.reservationDate.setText(stayings[2] + "-" + stayings[1] + "-" + stayings[0] + " / " +
                    bookingDays[2] + "-" + bookingDays[1] + "-" + bookingDays[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The invoice number is shown after "#", and the mobile number after "+".
        holder.invoiceText.setText("#" + bookings.get(position).getTitle());
        holder.mobileText.setText("+" + bookings.get(position).getMessage());
        // The grouping size follows the last group, so "1500.5" becomes "1,500" by half-even
        // rounding; a non-numeric or null summary or remark leaves the previous text in place.
        DecimalFormat decimalFormat = new DecimalFormat("##,##,###");
        // Summary fills the total and remark fills the advance, both through formatPrice. A
        // failure on the summary also skips the advance.
        try {
            holder.totalText.setText(ApiUrls.formatPrice(decimalFormat.format(Float.parseFloat(bookings.get(position).getSummary()))));
            holder.advanceText.setText(ApiUrls.formatPrice(decimalFormat.format(Float.parseFloat(bookings.get(position).getRemark()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Suffix is the booking status, matched without regard to case against five codes with
        // English and Arabic wording. An unknown code is displayed unchanged.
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
            holder.bookingStatus.setText(bookings.get(position).getSuffix());
        }
        // Cancelled or rejected bookings turn the status red. The pin and payment status become
        // INVISIBLE and keep their space, and both amount rows become GONE.
        if (bookings.get(position).getSuffix().equalsIgnoreCase("cancel") ||
                bookings.get(position).getSuffix().equalsIgnoreCase("rejected")) {
            holder.bookingStatus.setTextColor(Color.parseColor("#FF0000"));
            holder.pinImage.setVisibility(View.INVISIBLE);
            holder.paymentStatus.setVisibility(View.INVISIBLE);
            holder.advanceLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.GONE);
        } else {
            // Resets colour and visibility for every other status, since the recycled row may have
            // last shown a cancelled booking.
            holder.bookingStatus.setTextColor(Color.parseColor("#4F5F6F"));
            holder.pinImage.setVisibility(View.VISIBLE);
            holder.paymentStatus.setVisibility(View.VISIBLE);
            holder.advanceLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.VISIBLE);
        }
        // Tooltip "Pending" in any case marks the booking unpaid; every other value shows it as
        // paid.
        if (bookings.get(position).getTooltip().equalsIgnoreCase("Pending")) {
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
        // Remains 0 when either count fails to parse; the broad catch also covers a null record
        // field.
        int totalGuests = 0;
        try {
            // Two positive counts are summed, so "120" and "80" give 200. Otherwise a positive
            // heading is used alone, so "30" and "0" give 30. Failing that, subheading is taken as
            // is, so "0" and "50" give 50.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The English line uses the venue type from prefix verbatim.
        if (language.equalsIgnoreCase("En")) {
            holder.guestsText.setText(totalGuests + " guests in " + bookings.get(position).getPrefix());
            // Placeholder and subtitle act as "true"/"false" flags: both true, subtitle only, or
            // placeholder only each show their own label. Any other pair hides the label.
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
            // Arabic uses the same four-way flag test as English, only with Arabic labels.
            if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true") &&
                    bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(الغذاء + مطبخ)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("false") &&
                    bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(مطبخ)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true")
                    && bookings.get(position).getSubtitle().equalsIgnoreCase("false")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(الغذاء)");
            } else {
                holder.foodText.setVisibility(View.GONE);
            }
            // Only three venue types have Arabic wording. For any other prefix the guest text is
            // not set and keeps its earlier content.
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
     * Caches the row's child views found at inflation so each bind avoids further lookups.
     */
    public static class OrderHistoryCardHolder {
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
