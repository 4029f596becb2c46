/*
 * Reads and writes system settings stored as key/value rows. list gathers every row into a map
 * keyed by JKey and binds that map onto SystemConfigVo through JSON, matching keys to field names.
 * save reverses this: it turns the view object into a map and updates the existing row for each
 * key. getByKey fills in a single field.
 */
package com.je.mescadaboot.controller;

import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.entity.SystemConfigEntity;
import com.je.mescadaboot.domain.vo.SystemConfigVo;
import com.je.mescadaboot.service.SystemConfigServer;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统配置
 */
@RestController
@RequestMapping("/config")
public class SystemConfigController {

    @Autowired
    SystemConfigServer systemConfigServer;


    /**
     * 系统配置信息
     *
     * @return ignore
     */
    @GetMapping
    public ActionResult<SystemConfigVo> list() {
        List<SystemConfigEntity> list = systemConfigServer.list();
        // If two rows share a key, the later row in the list overwrites the earlier one in the
        // map.
        HashMap<String, String> map = new HashMap<>(16);
        for (SystemConfigEntity sys : list) {
            map.put(sys.getJKey(), sys.getJValue());
        }
        SystemConfigVo sysConfigModel = JsonUtil.getJsonToBean(map, SystemConfigVo.class);
        return ActionResult.success(sysConfigModel);
    }

    /**
     * 保存系统配置信息
     *
     * @param sysConfigModel
     * @return ignore
     */
    @PutMapping
    @Transactional(rollbackFor = Throwable.class)
    public ActionResult save(@RequestBody SystemConfigVo sysConfigModel) {
        List<SystemConfigEntity> entities = new ArrayList<>();
        // Each property of the view object becomes one entry. Every entry must match an existing
        // row, and the first unknown key ends the request before anything is written.
        Map<String, Object> map = JsonUtil.entityToMap(sysConfigModel);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            SystemConfigEntity entity = new SystemConfigEntity();
            SystemConfigEntity byKey = systemConfigServer.getByKey(entry.getKey());
            if(byKey==null){
                return ActionResult.fail("配置项："+entry.getKey()+"不存在");
            }
            entity.setId(byKey.getId());
            entity.setJKey(entry.getKey());
            // String.valueOf stores a null property as the text "null".
            entity.setJValue(String.valueOf(entry.getValue()));
            entities.add(entity);
        }
        // All rows are written in one batch by id. Rollback on any Throwable undoes a partial
        // batch.
        systemConfigServer.updateBatchById(entities);
        return ActionResult.success("操作成功");
    }

    /**
     * 获取系统配置根据key
     * @param key
     * @return
     */
    @GetMapping("/getByKey")
    public ActionResult getByKey(@RequestParam(value = "key", defaultValue = "") String key) {
        // The parameter defaults to an empty string, so a missing key is rejected the same way as
        // a blank one.
        if (StringUtil.isBlank(key)) {
            return ActionResult.fail("请输入查询类型");
        }
        HashMap<String, String> map = new HashMap<>(16);
        SystemConfigEntity entity=systemConfigServer.getByKey(key);
        if(entity != null)
            map.put(entity.getJKey(), entity.getJValue());
        else {
            return ActionResult.fail("查询类型不存在");
        }
        // The returned object has only the requested key's field set; its other fields are left
        // unset.
        SystemConfigVo sysConfigModel = JsonUtil.getJsonToBean(map, SystemConfigVo.class);
        return ActionResult.success(sysConfigModel);
    }

}
