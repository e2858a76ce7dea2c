/*
 * Shows a host's past bookings, one TextBlock per row, turning its raw string fields into display
 * text. getView formats the two date stamps and the amounts, and maps booking status and payment
 * state to labels and colours. It also totals the guests and describes the food and kitchen
 * options. Each parse step sits in its own try block, so a malformed field is logged and skipped
 * without stopping the rest of the row from binding. The language string picks the layout and
 * every label, and must not be null.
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

public class HostHistoryAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    ArrayList<TextBlock> bookings = new ArrayList<TextBlock>();
    String language;

    public HostHistoryAdapter(Context context, ArrayList<TextBlock> bookings, String language) {
        this.context = context;
        this.bookings = bookings;
        this.language = language;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return bookings.size();
    }

    public String bookingNameAt(int index) {
        return null;
    }

    public Object getItem(int position) {
        return bookingNameAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HostHistoryViewHolder holder;
        if (convertView == null) {
            holder = new HostHistoryViewHolder();

            // Any value other than "En" selects the alternate layout here and the alternate labels
            // further down.
            if (language.equalsIgnoreCase("En"))
                convertView = inflater.inflate(R.layout.list_host_history, null);
            else
                convertView = inflater.inflate(R.layout.list_host_history_ar, null);
            holder.propertyName = (TextView) convertView.findViewById(R.id.propertyName);
            holder.resortName = (TextView) convertView.findViewById(R.id.resortName);
            holder.bookingStatus = (TextView) convertView.findViewById(R.id.bookingSatus);
            holder.paymentStatus = (TextView) convertView.findViewById(R.id.paymentStatus);
            holder.reservationDate = (TextView) convertView.findViewById(R.id.reservationDate);
            holder.guestCount = (TextView) convertView.findViewById(R.id.numOfGuests);
            holder.foodText = (TextView) convertView.findViewById(R.id.food);
            holder.invoiceNo = (TextView) convertView.findViewById(R.id.invoiceNo);
            holder.mobileNumber = (TextView) convertView.findViewById(R.id.mobileNumber);
            holder.pinIcon = (ImageView) convertView.findViewById(R.id.pin);
            holder.advanceAmount = (TextView) convertView.findViewById(R.id.historyAdvance);
            holder.totalAmount = (TextView) convertView.findViewById(R.id.historyTotal);
            holder.advanceLayout = (LinearLayout) convertView.findViewById(R.id.advanceLayout);
            holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.amountLayout);

            convertView.setTag(holder);
        } else {
            holder = (HostHistoryViewHolder) convertView.getTag();
        }

        // getCaption fills the property name and getHint fills the resort name.
        holder.propertyName.setText(bookings.get(position).getCaption());
        holder.resortName.setText(bookings.get(position).getHint());
        try {

            // getFooter and getLabel are stamps of the form Y-M-DThh:mm. The part before "T" is
            // split on "-" and written back in reverse, so Y-M-D becomes D-M-Y, and the two dates
            // are joined with " / ". A stamp with fewer than three date parts throws, is caught,
            // and leaves the view's earlier date text.
            String[] splitArrivalDate = bookings.get(position).getFooter().split("T");
            String[] splitFirst = splitArrivalDate[0].split("-");

            String[] splitDepartureDate = bookings.get(position).getLabel().split("T");
            String[] splitLast = splitDepartureDate[0].split("-");


            holder.reservationDate.setText(splitFirst[2] + "-" + splitFirst[1] + "-" + splitFirst[0] + " / " + splitLast[2] + "-" + splitLast[1] + "-" + splitLast[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getTitle is shown as the invoice number after "#", and getMessage as the mobile number
        // after "+".
        holder.invoiceNo.setText("#" + bookings.get(position).getTitle());
        holder.mobileNumber.setText("+" + bookings.get(position).getMessage());
        // DecimalFormat takes its grouping size from the last group, so digits are grouped in
        // threes: 1234567 becomes "1,234,567". No fraction digits are kept, so a parsed 1234.5
        // rounds half-even to "1,234".
        DecimalFormat dd = new DecimalFormat("##,##,###");
        // A non-numeric or null amount leaves the recycled view's previous text in place.
        try {
            holder.totalAmount.setText(ApiUrls.formatPrice(dd.format(Float.parseFloat(bookings.get(position).getSummary()))));
            holder.advanceAmount.setText(ApiUrls.formatPrice(dd.format(Float.parseFloat(bookings.get(position).getRemark()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getSuffix is compared, ignoring case, with five known statuses. Any other value is shown
        // exactly as received, in either language.
        if (bookings.get(position).getSuffix().equalsIgnoreCase("new")) {
            if (language.equalsIgnoreCase("En"))
                holder.bookingStatus.setText("Booked");
            else
                holder.bookingStatus.setText("تم الحجز");
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("pending")) {
            if (language.equalsIgnoreCase("En"))
                holder.bookingStatus.setText("Pending");
            else
                holder.bookingStatus.setText("قيد الانتظار");
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("close")) {
            if (language.equalsIgnoreCase("En"))
                holder.bookingStatus.setText("Close");
            else
                holder.bookingStatus.setText("مغلق");
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("cancel")) {
            if (language.equalsIgnoreCase("En"))
                holder.bookingStatus.setText("Cancel");
            else
                holder.bookingStatus.setText("الغاء");
        } else if (bookings.get(position).getSuffix().equalsIgnoreCase("rejected")) {
            if (language.equalsIgnoreCase("En"))
                holder.bookingStatus.setText("Rejected");
            else
                holder.bookingStatus.setText("رفض");
        } else {
            holder.bookingStatus.setText(bookings.get(position).getSuffix());
        }

        // Cancelled and rejected bookings show their status in red, hide the pin and payment
        // status while keeping their space, and collapse both amount rows. Every other status
        // restores all of these, which a recycled view needs after it has shown a cancelled row.
        if (bookings.get(position).getSuffix().equalsIgnoreCase("cancel") || bookings.get(position).getSuffix().equalsIgnoreCase("rejected")) {
            holder.bookingStatus.setTextColor(Color.parseColor("#FF0000"));
            holder.pinIcon.setVisibility(View.INVISIBLE);
            holder.paymentStatus.setVisibility(View.INVISIBLE);
            holder.advanceLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.GONE);
        } else {
            holder.bookingStatus.setTextColor(Color.parseColor("#4F5F6F"));
            holder.pinIcon.setVisibility(View.VISIBLE);
            holder.paymentStatus.setVisibility(View.VISIBLE);
            holder.advanceLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.VISIBLE);
        }

        // Only a getTooltip of "Pending", in any case, counts as unpaid; every other value shows
        // as paid.
        if (bookings.get(position).getTooltip().equalsIgnoreCase("Pending")) {
            if (language.equalsIgnoreCase("En"))
                holder.paymentStatus.setText("Payment\nPending");
            else
                holder.paymentStatus.setText("انتظار\nالدفع");
            holder.paymentStatus.setTextColor(Color.parseColor("#DE5F98"));
        } else {
            if (language.equalsIgnoreCase("En"))
                holder.paymentStatus.setText("Payment\nDone");
            else
                holder.paymentStatus.setText("تم\nالدفع");
            holder.paymentStatus.setTextColor(Color.parseColor("#4F5F6F"));
        }

        // Stays 0 if a count fails to parse, because each branch assigns only after its parses
        // succeed.
        int TotalGuests = 0;
        try {

            // getHeading and getSubheading are two guest counts. Both positive gives their sum, so
            // 40 and 60 give 100. Only the first positive gives it alone, so 40 and 0 give 40.
            // Otherwise the second is used as is, so 0 and 60 give 60, and 0 and 0 give 0.
            if ((Integer.parseInt(bookings.get(position).getHeading()) > 0) && (Integer.parseInt(bookings.get(position).getSubheading()) > 0)) {
                int menCount = Integer.parseInt(bookings.get(position).getHeading());
                int womenCount = Integer.parseInt(bookings.get(position).getSubheading());
                TotalGuests = menCount + womenCount;
            } else if ((Integer.parseInt(bookings.get(position).getHeading()) > 0)) {
                TotalGuests = Integer.parseInt(bookings.get(position).getHeading());
            } else {
                TotalGuests = Integer.parseInt(bookings.get(position).getSubheading());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In English the guest line always appends getPrefix verbatim.
        if (language.equalsIgnoreCase("En")) {
            holder.guestCount.setText(TotalGuests + " guests in " + bookings.get(position).getPrefix());

            // getPlaceholder and getSubtitle are "true"/"false" flags. Both true shows food and
            // kitchen, only the second true shows kitchen, and only the first true shows food. Any
            // other combination, including other text, hides the line.
            if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true") && bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(Food + Kitchen)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("false") && bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(Kitchen)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true") && bookings.get(position).getSubtitle().equalsIgnoreCase("false")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(Food)");
            } else {
                holder.foodText.setVisibility(View.GONE);
            }

        } else {
            // Same flag rules as the English branch, with the alternate-language labels.
            if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true") && bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(الغذاء + مطبخ)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("false") && bookings.get(position).getSubtitle().equalsIgnoreCase("true")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(مطبخ)");
            } else if (bookings.get(position).getPlaceholder().equalsIgnoreCase("true") && bookings.get(position).getSubtitle().equalsIgnoreCase("false")) {
                holder.foodText.setVisibility(View.VISIBLE);
                holder.foodText.setText("(الغذاء)");
            } else {
                holder.foodText.setVisibility(View.GONE);
            }

            // Only these three prefix values, matched ignoring case, set the guest line in the
            // alternate language. Any other prefix leaves the text the view already had.
            if (bookings.get(position).getPrefix().equalsIgnoreCase("wedding hall")) {
                holder.guestCount.setText(TotalGuests + " ضيف في قاعة القصر ");
            } else if (bookings.get(position).getPrefix().equalsIgnoreCase("banquet hall")) {
                holder.guestCount.setText(TotalGuests + " ضيف في قاعة الفنادق ");
            } else if (bookings.get(position).getPrefix().equalsIgnoreCase("resort")) {
                holder.guestCount.setText(TotalGuests + " ضيف في الشالية ");
            }
        }

        return convertView;
    }

    /**
     * Views of one booking row, looked up once when the row is inflated and reused on each rebind.
     */
    public static class HostHistoryViewHolder {
        TextView resortName;
        TextView propertyName;
        TextView bookingStatus;
        TextView paymentStatus;
        TextView reservationDate;
        TextView guestCount;
        TextView foodText;
        TextView mobileNumber;
        TextView invoiceNo;
        ImageView pinIcon;
        TextView advanceAmount;
        TextView totalAmount;
        LinearLayout amountLayout;
        LinearLayout advanceLayout;
    }
}
