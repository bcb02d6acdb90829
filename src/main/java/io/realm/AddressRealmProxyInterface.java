/*
 * Declares the accessor pairs Realm uses to read and write each persisted field of an address: id,
 * contact name and mobile, two address lines, city, district, pincode, a default flag and
 * coordinates. Pincode and mobile are strings, so leading zeros survive; latitude and longitude
 * are doubles.
 */
package io.realm;

public interface AddressRealmProxyInterface {
    public int realmGet$modelId();
    public void realmSet$modelId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public String realmGet$addressLine1();
    public void realmSet$addressLine1(String value);
    public String realmGet$addressLine2();
    public void realmSet$addressLine2(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$district();
    public void realmSet$district(String value);
    public String realmGet$pincode();
    public void realmSet$pincode(String value);
    public boolean realmGet$isDefault();
    public void realmSet$isDefault(boolean value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
}
