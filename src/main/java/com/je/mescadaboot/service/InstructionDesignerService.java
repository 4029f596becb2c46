package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.entity.InstructionDesignerEntity;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerForm;
import com.je.mescadaboot.domain.vo.instruction.InstructionDesignerPagination;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface InstructionDesignerService extends IService<InstructionDesignerEntity> {

    List<InstructionDesignerEntity> getList(InstructionDesignerPagination pagination);


    /**
     * Same as getList, with the data type given: "0" returns one page, any other value every row.
     */
    List<InstructionDesignerEntity> getTypeList(InstructionDesignerPagination pagination, String dataType);

    InstructionDesignerEntity getInfo(String id);

    /**
     * Same checkForm shape as the other services: form plus number, with a String result.
     */
    String checkForm(InstructionDesignerForm instructionDesignerForm, int number);
}
