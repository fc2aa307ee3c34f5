package com.zenvolio.app.network.restful.api.request.account;

/**
 * Answer of the guest registration: the new guest's session, roles and avatars, as a login gives
 * them.
 */
public class RegisterV2LoginGuestResponse extends RegisterV2LoginResponse {
}
