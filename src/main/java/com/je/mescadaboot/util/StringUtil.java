package com.je.mescadaboot.util;

import cn.hutool.core.util.StrUtil;

/**
 * String helpers (isEmpty, isBlank, blankToDefault, toUnderlineCase, ...) taken from hutool.
 */
public class StringUtil extends StrUtil {
}
