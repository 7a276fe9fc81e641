/*
 * Logs in with type "parter": it sets c to user and a to login, and passes uid and partner as
 * p_uid and p_parter on top of UserRequest's parameters.
 */
package com.ixderia.sgsdk.tgsdklib.request;

public final class ParterLoginRequest extends UserRequest {

    public String uid;
    public String partner;

    @Override
    protected final void addCommonParams() {
        super.addCommonParams();
        params.put("c", "user");
        params.put("a", "login");
        params.put("p_uid", this.uid);
        params.put("p_parter", this.partner);
        params.put("type", "parter");
    }
}
