/*
 * Models a catalog item as a large flat record: descriptive, pricing, size, date, location and
 * contact details stored mostly as Strings, two int counters, and lists of attachments and related
 * entries. Accessors read and write fields with no validation or derived values, so numbers kept
 * as text stay unparsed until one of the two static comparators parses listPrice or reviewCount as
 * a float to order items numerically. Those comparators hold no state and can be shared across
 * sorts, but they need every compared item to hold a parseable value in the field being sorted.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Serializable, and each element type in its lists is Serializable too, so a whole item,
 * attachments included, can be written with Java serialization. Fields are package-private, so
 * classes in the same package may bypass the accessors.
 */
public class Item implements Serializable {
    String name;
    String code;
    String label;
    String unit;
    String grade;
    String origin;
    /**
     * quantity and count are primitive ints that default to 0, so an unset value cannot be told
     * apart from an explicit zero; the String fields default to null instead.
     */
    int quantity;
    int count;
    String comment;
    String note;
    String summary;
    /**
     * Money values are kept as text exactly as set; nothing here sums or converts price, cost,
     * fee, tax or the rest, so each carries whatever format the caller supplied.
     */
    String price;
    String cost;
    String fee;
    String surcharge;
    String discount;
    String tax;
    String shipping;
    String rating;

    String weight;
    String volume;
    String length;
    String width;
    String height;
    String depth;
    String area;

    String material;
    String color;
    String size;
    String style;
    String brand;
    String model;
    String seller;
    String sellerUrl;
    String imageUrl;
    String thumbnailUrl;
    String videoUrl;
    /**
     * Must hold text that Float.parseFloat accepts, such as "12.5" or " 7 ", on every item sorted
     * with LIST_PRICE_COMPARATOR; "$5" or "1,200" makes that sort throw.
     */
    String listPrice;
    String stock;
    String stockStatus;
    String warranty;
    String condition;
    String language;
    String currency;

    /**
     * A count held as text; REVIEW_COUNT_COMPARATOR parses it as a float, so it must be numeric on
     * every item that comparator sorts.
     */
    String reviewCount;
    /**
     * Dates are plain strings with no parsing, so nothing here orders or compares them by time.
     */
    String releaseDate;
    String expiryDate;
    String publishDate;
    String updateDate;

    String startDate;
    String endDate;
    String deadline;

    String region;
    String country;
    String city;
    String address;
    String postalCode;

    String phone;
    String email;
    String website;
    String fax;
    String hours;

    String tags;

    /**
     * Starts as an empty list, so getAttachments returns non-null unless setAttachments is given
     * null.
     */
    ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Elements are Review objects; like attachments, the list starts empty rather than null.
     */
    ArrayList<Review> relatedItems = new ArrayList<>();

    public String getColor() {
        return color;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStyle() {
        return style;
    }

    public void setSellerUrl(String sellerUrl) {
        this.sellerUrl = sellerUrl;
    }

    public String getModel() {
        return model;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSellerUrl() {
        return sellerUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCondition() {
        return condition;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLanguage() {
        return language;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCurrency() {
        return currency;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getComment() {
        return comment;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNote() {
        return note;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSummary() {
        return summary;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPrice() {
        return price;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCost() {
        return cost;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getFee() {
        return fee;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTax() {
        return tax;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getShipping() {
        return shipping;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getDepth() {
        return depth;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getArea() {
        return area;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getRegion() {
        return region;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the item's own list, not a copy, so adding or removing through the result changes
     * this item.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show through
     * getAttachments.
     */
    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getAddress() {
        return address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getFax() {
        return fax;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    /**
     * Returns the live list, so edits made through it change this item.
     */
    public ArrayList<Review> getRelatedItems() {
        return relatedItems;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the given reference as is; passing null makes getRelatedItems return null.
     */
    public void setRelatedItems(ArrayList<Review> relatedItems) {
        this.relatedItems = relatedItems;
    }

    public String getCode() {
        return code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getUnit() {
        return unit;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getGrade() {
        return grade;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOrigin() {
        return origin;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getCount() {
        return count;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getName() {
        return name;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getStock() {
        return stock;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTags() {
        return tags;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getSeller() {
        return seller;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getSize() {
        return size;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMaterial() {
        return material;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Orders items ascending by the numeric value of listPrice, not by text: "9" against "12.5"
     * parses to 9.0 and 12.5, so "9" sorts first even though it comes after "12.5" as a string.
     * Reverse the comparator for highest price first.
     */
    public static Comparator<Item> LIST_PRICE_COMPARATOR = new Comparator<Item>() {
        @Override
        public int compare(Item p1, Item p2) {
            // Delegates to compareItems, which callers cannot reach otherwise because the field is
            // typed only as Comparator<Item>.
            return compareItems(p1, p2);
        }

        public int compareItems(Item p1, Item p2) {
            // Both values must be non-null and numeric: a null listPrice throws
            // NullPointerException and text such as "abc" throws NumberFormatException, aborting
            // the whole sort.
            float listPrice1 = Float.parseFloat(p1.getListPrice());
            float listPrice2 = Float.parseFloat(p2.getListPrice());
            // Float.compare places NaN above every number and -0.0 below 0.0. Parsing to float
            // loses precision, so "1234567.89" and "1234567.88" both round to 1234567.875 and
            // compare as equal, keeping their input order in a stable sort.
            return Float.compare(listPrice1, listPrice2);
        }
    };//LIST_PRICE_COMPARATOR


    /**
     * Orders items ascending by reviewCount parsed as a number, with the same delegation and
     * parsing rules as LIST_PRICE_COMPARATOR; "100" sorts after "20" although it precedes it as
     * text.
     */
    public static Comparator<Item> REVIEW_COUNT_COMPARATOR = new Comparator<Item>() {
        @Override
        public int compare(Item p1, Item p2) {
            return compareItems(p1, p2);
        }

        public int compareItems(Item p1, Item p2) {
            // Parsed with Float.parseFloat, so decimal or exponent forms such as "1e3" are
            // accepted, while "1,000" or null throws.
            float reviewCount1 = Float.parseFloat(p1.getReviewCount());
            float reviewCount2 = Float.parseFloat(p2.getReviewCount());
            // Counts above 16777216 are no longer exact as floats: "16777217" rounds to 16777216
            // and ties with "16777216".
            return Float.compare(reviewCount1, reviewCount2);
        }
    }; //REVIEW_COUNT_COMPARATOR

    public String getStartDate() {
        return startDate;
    }

}
