/*
 * Names the four audit properties, for creation and last modification user and time, as string
 * constants.
 */
package com.je.mescadaboot.constant;

public interface BaseFieldNameConst {

    String LAST_MODIFY_TIME = "lastModifyTime";

    String LAST_MODIFY_USER_ID = "lastModifyUserId";

    String CREATOR_TIME = "creatorTime";

    String CREATOR_USER_ID = "creatorUserId";


}
