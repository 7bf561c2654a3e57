/*
 * Maps login methods to integer codes, and getEnumById turns a code back into its constant.
 */
package com.arcsoft.closeli.rn.utils

enum class LoginType(val code: Int) {
    /**
     * 账号密码登录
     */
    AccountPassword(1),

    /**
     * 发送验证码并登录
     */
    VerifyCode(11),

    /**
     * 验证码一键登录
     */
    PhoneOneKey(19),

    /**
     * 第三方登录
     */
    ThirdParty(22),

    ;

    companion object {
        /**
         * 根据 id 获取枚举
         */
        fun getEnumById(id: Int): LoginType? {
            // Linear scan of entries; e.g. 11 gives VerifyCode, and a code with no constant, such
            // as 2, gives null.
            for (authType in entries) {
                if (authType.code == id) {
                    return authType
                }
            }
            return null
        }
    }
}
