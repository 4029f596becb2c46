package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.entity.SystemConfigEntity;

public interface SystemConfigServer extends IService<SystemConfigEntity> {
    /**
     * Looks up a single system config entry by its key.
     */
    SystemConfigEntity getByKey(String key);
}
