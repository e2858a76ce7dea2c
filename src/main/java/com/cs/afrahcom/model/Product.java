/*
 * Models a product listing as a flat record of text fields covering description, seller, dates,
 * classification, pricing and media URLs, plus lists of media attachments, variants, attributes
 * and reviews. Accessors store and return values directly with no validation, so numeric fields
 * such as price and quantity stay text until a caller parses them. PRICE_COMPARATOR parses price
 * to order products numerically and logs each comparison, and getResortTypeNameAr maps the
 * dimensions field to a display label.
 */
package com.cs.afrahcom.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Serializable, and its four lists hold only Serializable types, so a product with its media,
 * variants, attributes and reviews can be serialized as one graph. Fields are package-private, so
 * same-package classes may bypass the accessors.
 */
public class Product implements Serializable {
    String title;
    String subtitle;
    String shortDescription;
    String longDescription;
    String keywords;
    String seller;
    String sellerLocation;
    String sellerContact;
    String createdDate;
    String updatedDate;
    String expiryDate;
    String startDate;
    String endDate;
    String url;
    String slug;
    String tags;
    String notes;
    String status;
    String visibility;
    String priority;
    String language;
    String category;
    String brand;
    String color;
    String model;
    String size;
    String material;
    String weight;
    /**
     * Besides its own accessors, getResortTypeNameAr reads this field and matches it against three
     * fixed English names.
     */
    String dimensions;
    String sku;
    String barcode;
    String condition;
    /**
     * Must parse with Float.parseFloat, for example "250" or "99.5", on every product sorted by
     * PRICE_COMPARATOR; null or "$250" makes that sort throw.
     */
    String price;
    String currency;
    /**
     * Unlike Item's int quantity, quantity is text here and this class never parses it.
     */
    String quantity;
    String discount;
    String tax;
    String shipping;
    String warranty;
    String origin;
    String manufacturer;
    String rating;
    String reviewCount;
    String releaseDate;
    String imageUrl;
    String thumbnailUrl;
    String videoUrl;

    /**
     * All four lists start empty, so their getters return non-null unless a setter stores null.
     */
    ArrayList<Attachment> media = new ArrayList<>();
    ArrayList<Variant> variants = new ArrayList<>();
    ArrayList<Attribute> attributes = new ArrayList<>();
    ArrayList<Review> reviews = new ArrayList<>();

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setSellerLocation(String sellerLocation) {
        this.sellerLocation = sellerLocation;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setSellerContact(String sellerContact) {
        this.sellerContact = sellerContact;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSeller() {
        return seller;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSellerLocation() {
        return sellerLocation;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getSellerContact() {
        return sellerContact;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCondition() {
        return condition;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getOrigin() {
        return origin;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCurrency() {
        return currency;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCategory() {
        return category;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getBrand() {
        return brand;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getModel() {
        return model;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getWeight() {
        return weight;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTax() {
        return tax;
    }

    public String getShipping() {
        return shipping;
    }

    /**
     * Returns the live list, not a copy; adding through it changes this product.
     */
    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Keeps the caller's reference, so later edits to that list are seen here.
     */
    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<Variant> getVariants() {
        return variants;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Stores the given list as is; null here makes getVariants return null.
     */
    public void setVariants(ArrayList<Variant> variants) {
        this.variants = variants;
    }

    public ArrayList<Attachment> getMedia() {
        return media;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Stores the reference as given; null here makes getMedia return null.
     */
    public void setMedia(ArrayList<Attachment> media) {
        this.media = media;
    }

    /**
     * Live list of Review objects, the same element type Item keeps in relatedItems.
     */
    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setReviews(ArrayList<Review> reviews) {
        this.reviews = reviews;
    }

    public String getSlug() {
        return slug;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUrl() {
        return url;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getNotes() {
        return notes;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getStatus() {
        return status;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPriority() {
        return priority;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLanguage() {
        return language;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getSku() {
        return sku;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getColor() {
        return color;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getSize() {
        return size;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getMaterial() {
        return material;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Orders products ascending by price parsed as a float: prices "100" and "25" become 100.0 and
     * 25.0, so "25" sorts first though it follows "100" as text. Equal prices compare as 0.
     */
    public static Comparator<Product> PRICE_COMPARATOR = new Comparator<Product>() {
        @Override
        public int compare(Product p1, Product p2) {
            // Delegates to compareProducts, which callers cannot reach through the
            // Comparator-typed field.
            return compareProducts(p1, p2);
        }

        public int compareProducts(Product p1, Product p2) {
            // Throws NullPointerException for a null price and NumberFormatException for
            // non-numeric text, which ends the sort; parsing to float also rounds away digits
            // beyond about seven significant figures.
            float price1 = Float.parseFloat(p1.getPrice());
            float price2 = Float.parseFloat(p2.getPrice());
            // Writes an info log line with tag "TAG" on every comparison, not once per sort, so
            // sorting many products produces many identical lines.
            Log.i("TAG", "price changed");
            // Float.compare puts NaN after every number and -0.0 before 0.0, giving a consistent
            // total order.
            return Float.compare(price1, price2);
        }
    };//PRICE_COMPARATOR

    /** The Arabic label of the resort type (dimensions), as the host dashboard shows it. */
    public String getResortTypeNameAr() {
        // Compares ignoring case, so "WEDDING HALL" or "wedding hall" picks the first label; the
        // literal is the receiver, so a null dimensions simply fails every test instead of
        // throwing.
        if ("Wedding Hall".equalsIgnoreCase(dimensions)) {
            return "قصور الافراح";
        } else if ("Banquet Hall".equalsIgnoreCase(dimensions)) {
            return "الفنادق";
        } else if ("Resort".equalsIgnoreCase(dimensions)) {
            return "الشاليهات";
        }
        // Any other value, including null, comes back unchanged: "Villa" returns "Villa".
        return dimensions;
    }
}
