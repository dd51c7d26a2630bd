package model;

/**
 * One recorded public IP address and the time it was seen.
 */
public class IpEntry {
    public String address;
    public String time;
}
