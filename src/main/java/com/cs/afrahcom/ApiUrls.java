/*
 * Holds the server endpoints as string constants, plus mutable static fields in which one screen
 * records choices for a later screen to read, such as dates, guest counts and catering picks. It
 * also offers formatPrice for turning Arabic digits into ASCII. Most query URLs end with a
 * parameter name and '=', so callers append the value and any further '&' parameters themselves.
 * The static state lives as long as the process, and nothing here resets it.
 */
package com.cs.afrahcom;

import com.cs.afrahcom.model.KeyValue;

import java.util.ArrayList;

/**
 * The server's addresses and the search and booking state that the screens share.
 * Every URL is built from one base, read once from the system property "afrahcom.backend".
 */
public class ApiUrls {

    /**
     * Read once when the class loads; the value must end in '/', since every path below is
     * appended to it directly.
     */
    public static final String BASE_URL = System.getProperty("afrahcom.backend", "http://backend.example/");
    /**
     * Every endpoint is BASE_URL plus "api/" plus its name; the image bases further down skip the
     * "api/" segment.
     */
    private static final String API = BASE_URL + "api/";

    // users
    public static final String SIGN_IN_URL = API + "SignIn?MobileNo=";
    /**
     * HostSignInActivity appends the prefixed mobile to this one, followed by "&language=" and
     * "&UserType=2".
     */
    public static final String verifyMobileUrl = API + "VerifyMobile?MobileNo=";
    public static final String FORGOT_PASSWORD_URL = API + "ForgotPassword?MobileNo=";
    public static final String USER_REGISTRATION_URL = API + "UserRegistration";
    public static final String RESET_PASSWORD_URL = API + "ResetPassword?MobileNo=";
    /**
     * Ends in '/' rather than '=', so the caller adds a path segment instead of a query value.
     */
    public static final String CHANGE_PASSWORD_URL = API + "ChangePassword/";
    /**
     * Named url as it stands; it points at UpdateProfile and carries no query parameter.
     */
    public static final String url = API + "UpdateProfile";
    public static final String updateDeviceInfoUrl = API + "UpdateDeviceInfo?UserId=";
    public static final String USER_BOOKINGS_URL = API + "UserBookings?UserId=";
    public static final String USER_NOTIFICATIONS_URL = API + "UserNotifications?UserId=";
    public static final String GET_FAVORITES_URL = API + "Favorites?UserId=";
    public static final String addFavouriteUrl = API + "AddFavorite";
    public static final String removeFavouriteUrl = API + "RemoveFavorite";
    public static final String DELETE_FAVORITE_URL = API + "DeleteFavorite";
    public static final String FOOD_ITEMS_URL = API + "FoodItems?UserId=";
    public static final String ADD_FAVOURITE_FOOD_URL = API + "AddFavoriteFood";
    public static final String REMOVE_FAVOURITE_FOOD_URL = API + "RemoveFavoriteFood";
    public static final String ADD_RATING_URL = API + "AddRating";

    // hosts
    public static final String HOST_REGISTRATION_URL = API + "HostRegistration";
    public static final String HOST_SIGN_IN_URL = API + "HostSignIn?MobileNo=";
    public static final String HOST_FORGOT_PASSWORD_URL = API + "HostForgotPassword?MobileNo=";
    public static final String HOST_RESET_PASSWORD_URL = API + "HostResetPassword?MobileNo=";
    /**
     * Like CHANGE_PASSWORD_URL, this one takes a path segment.
     */
    public static final String CHANGE_HOST_PASSWORD_URL = API + "ChangeHostPassword/";
    public static final String UPDATE_HOST_DETAILS_URL = API + "UpdateHostDetails";
    public static final String HOST_HISTORY_URL = API + "HostHistory?HostId=";
    public static final String HOST_NOTIFICATIONS_URL = API + "HostNotifications?HostId=";
    public static final String dashboardUrl = API + "Dashboard?HostId=";

    // resorts
    public static final String RESORT_DATA_URL = API + "ResortData?UserId=";
    public static final String RESORT_DETAILS_URL = API + "ResortDetails?ResortId=";
    public static final String searchUrl = API + "Search";
    public static final String CHECK_AVAILABILITY_URL = API + "CheckAvailability";
    public static final String INSERT_RESORT_URL = API + "InsertResort";
    public static final String UPDATE_RESORT_URL = API + "UpdateResort";
    public static final String UPLOAD_IMAGE_URL = API + "UploadImage";
    public static final String INSERT_DISCOUNT_URL = API + "InsertDiscount";
    public static final String DELETE_DISCOUNT_URL = API + "DeleteDiscount";
    public static final String INSERT_RUSH_DAYS_URL = API + "InsertRushDays";
    public static final String DELETE_RUSH_URL = API + "DeleteRushDay";

    // bookings
    public static final String bookingUrl = API + "Booking";
    public static final String insertBookingUrl = API + "OfflineBooking";
    public static final String cancelOfflineBookingUrl = API + "CancelOfflineBooking?BookingId=";
    public static final String cancelBookingUrl = API + "CancelBooking";
    public static final String confirmPaymentUrl = API + "ConfirmPayment?BookingId=";
    public static final String ORDER_HISTORY_URL = API + "ResortHistory?ResortId=";
    public static final String HOST_RESERVATIONS_URL = API + "PendingReservations?ResortId=";
    public static final String TRANSACTION_HISTORY_URL = API + "Transactions?ResortId=";

    // images, by their Source "1" and "2"
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";
    /**
     * Like IMAGE_BASE_URL, built from BASE_URL without the "api/" segment.
     */
    public static final String SECOND_IMAGE_BASE_URL = BASE_URL + "gallery/";

    /** VAT in percent, added where a resort has VAT. */
    public static float vatPercent = 15;

    // what the guest chose in a search or booking dialog
    public static String checkInDate, checkOutDate;
    /**
     * Guest counts are kept as strings, as the dates are, so readers parse them when they need
     * numbers.
     */
    public static String numberOfMen, numberOfWomen, numberOfGuests;
    public static int kitchenSelected;
    public static String resortTypeId;
    public static String selectedBookingType;
    /**
     * Shared and mutable: a screen that refills it has to clear it first, or entries from an
     * earlier load remain.
     */
    public static ArrayList<KeyValue> cities = new ArrayList<>();

    // catering
    public static int cateringSelected;
    public static int breakfastSelected, lunchSelected, dinnerSelected, snacksMode;
    /**
     * Collects food ids across screens; duplicates are not filtered here.
     */
    public static ArrayList<String> selectedFoodIds = new ArrayList<>();

    /** Arabic-Indic and extended Arabic-Indic digits and separators to ASCII; null stays null. */
    public static String formatPrice(String value) {
        // Null passes straight through, so callers can hand in an unset field.
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // Each digit maps by its offset from the zero of its block: U+0663 minus U+0660 is 3,
            // and '0' plus 3 gives '3'; the extended block from U+06F0 works the same way.
            if (c >= '\u0660' && c <= '\u0669') {
                out.append((char) ('0' + c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                out.append((char) ('0' + c - '\u06F0'));
            } else if (c == '\u066B') {
                // The Arabic decimal and thousands separators become '.' and ','. Together with
                // the digit mapping, a price written in Arabic-Indic form comes out like 1,200.5.
                out.append('.');
            } else if (c == '\u066C') {
                out.append(',');
            } else {
                // Any other character, Latin digits included, is copied unchanged.
                out.append(c);
            }
        }
        return out.toString();
    }
}
