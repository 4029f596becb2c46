/*
 * Looks up system configuration entries by their key.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.entity.SystemConfigEntity;
import com.je.mescadaboot.mapper.SystemConfigMapper;
import com.je.mescadaboot.service.SystemConfigServer;

import org.springframework.stereotype.Service;

@Service
public class SystemConfigServerImpl extends ServiceImpl<SystemConfigMapper, SystemConfigEntity> implements SystemConfigServer {

    /**
     * Null when no entry has this key.
     */
    @Override
    public SystemConfigEntity getByKey(String key) {
        // When several entries share the key, LIMIT 1 returns the first match instead of letting
        // getOne throw.
        return this.getOne(new LambdaQueryWrapper<SystemConfigEntity>().eq(SystemConfigEntity::getJKey, key).last("LIMIT 1"));
    }
}
