/*
 * Stores a mutable int type for contact implementations and answers the three display getters with
 * the interface defaults. Those defaults return empty strings unless a subclass overrides the
 * getters.
 */
package com.vivo.remoteassistant.core.contact;

public abstract class BaseContactInfo implements IContactInfo {
    /**
     * Serialized with the object, because IContactInfo extends Serializable.
     */
    private int type;

    public BaseContactInfo(int type) {
        this.type = type;
    }

    @Override // com.vivo.remoteassistant.core.contact.IContactInfo
    public String getDisplayContactId() {
        return IContactInfo.ContactInfoDefaults.getDisplayContactId(this);
    }

    @Override // com.vivo.remoteassistant.core.contact.IContactInfo
    public String getDisplayName() {
        return IContactInfo.ContactInfoDefaults.getDisplayName(this);
    }

    @Override // com.vivo.remoteassistant.core.contact.IContactInfo
    public String getDisplayNumber() {
        return IContactInfo.ContactInfoDefaults.getDisplayNumber(this);
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
