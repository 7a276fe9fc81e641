/*
 * Logs in by username and password: it sets c to user and a to login and sends both values as
 * query parameters after UserRequest's parameters.
 */
package com.ixderia.sgsdk.tgsdklib.request;

public final class UsernameLoginRequest extends UserRequest {

    public String username;
    public String password;

    @Override
    protected final void addCommonParams() {
        super.addCommonParams();
        params.put("c", "user");
        params.put("a", "login");
        params.put("username", this.username);
        params.put("password", this.password);
    }
}
