/*
 * Reports an outcome: onSuccess without data, or onFailure with a message string.
 */
package com.bravoria.coloravatar.firebase;

public interface PhoneNumberCallback {

    void onSuccess();

    void onFailure(String e);

}
