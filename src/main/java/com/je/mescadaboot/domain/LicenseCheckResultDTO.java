package com.je.mescadaboot.domain;

import lombok.Data;

/**
 * Result of the licence check: whether a valid licence is installed, and its days left (-1 without).
 */
@Data
public class LicenseCheckResultDTO {

    private Long days;

    private boolean effective;
}
