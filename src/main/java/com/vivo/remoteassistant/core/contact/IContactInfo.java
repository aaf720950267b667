/*
 * Contract for serializable contact records that expose an id, a name and a number for display.
 */
package com.vivo.remoteassistant.core.contact;

import java.io.Serializable;

public interface IContactInfo extends Serializable {

    // Default implementations shared by implementers of this interface.
    public static final class ContactInfoDefaults {
        public static String getDisplayContactId(IContactInfo iContactInfo) {
            return "";
        }

        public static String getDisplayName(IContactInfo iContactInfo) {
            return "";
        }

        public static String getDisplayNumber(IContactInfo iContactInfo) {
            return "";
        }
    }

    String getDisplayContactId();

    String getDisplayName();

    String getDisplayNumber();
}
