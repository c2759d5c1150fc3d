package com.bravoria.coloravatar.user;

/**
 * A user as stored under users/&lt;uid&gt;: the signed-in phone number (E.164), which
 * UserRecords queries by, and the uid. lastLoginTime is written on its own by UserRecords.
 */
public class UserRecord {

  public String phoneNumber;
  public String uid;

  public UserRecord(String phoneNumber, String uid) {
    this.phoneNumber = phoneNumber;
    this.uid = uid;
  }
}
