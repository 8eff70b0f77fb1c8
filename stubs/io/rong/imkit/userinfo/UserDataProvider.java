// Stand-in for RongCloud IM kit's io.rong.imkit.userinfo.UserDataProvider: where the kit gets user
// names and portraits.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    public interface UserInfoProvider {
        /** The user, or null when it is being fetched (then refreshUserInfoCache hands it in). */
        UserInfo getUserInfo(String userId);
    }
}
