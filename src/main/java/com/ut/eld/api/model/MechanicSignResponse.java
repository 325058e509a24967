/*
 * Realm record of a mechanic's signature and its time as read from XML. The sign element is read
 * as CDATA, and getSign passes it through Validator.getValidString, while time is returned as
 * stored.
 */
package com.ut.eld.api.model;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;

@RealmClass
public class MechanicSignResponse implements RealmModel {

  @Element(data = true, name = "sign", required = false)
  private String sign;

  @Element(name = "time", required = false)
  private String time;

  public MechanicSignResponse() {
  }

  public String getTime() {
    // Returned raw and may be null; nothing here sets time apart from XML binding.
    return time;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public String getSign() {
    return Validator.getValidString(sign);
  }
}
