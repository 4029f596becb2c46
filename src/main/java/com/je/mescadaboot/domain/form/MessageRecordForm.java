package com.je.mescadaboot.domain.form;

import lombok.Data;

/**
 * ids: comma-joined message ids.
 */
@Data
public class MessageRecordForm {

    private String ids;
}
