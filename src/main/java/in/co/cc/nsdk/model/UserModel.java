/*
 * A thin subclass whose two constructors forward to sourceutil.model.UserModel, adding no fields
 * or behaviour.
 */
package in.co.cc.nsdk.model;

import org.json.JSONObject;

/**
 * The SDK's name for the user model; sourceutil.model.UserModel holds the fields and the JSON form.
 */
public class UserModel extends sourceutil.model.UserModel {

    public UserModel() {
        super();
    }

    public UserModel(JSONObject userObj) {
        super(userObj);
    }
}
