/*
 * Serves formula records through MyBatis-Plus: searchable listing, basic create, read, update and
 * delete, child rows by parent id, duplicate checks, and delivery of a formula to an execution
 * endpoint. getList passes the pagination's own data type to getTypeList, which builds one query
 * wrapper and either pages it or lists every match. instructionDelivery joins three sources: the
 * instruction designer record named by the formula, the node picked from that record's flow JSON,
 * and the executeHost system setting. It then posts the formula as JSON and turns the reply into
 * an ActionResult.
 */
package com.je.mescadaboot.service.impl;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.entity.FormulaManagementChildEntity;
import com.je.mescadaboot.domain.entity.FormulaManagementEntity;
import com.je.mescadaboot.domain.entity.InstructionDesignerEntity;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementForm;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementInfoVO;
import com.je.mescadaboot.domain.vo.formulamanagement.FormulaManagementPagination;
import com.je.mescadaboot.mapper.FormulaManagementMapper;
import com.je.mescadaboot.service.FormulaManagementChildService;
import com.je.mescadaboot.service.FormulaManagementService;
import com.je.mescadaboot.service.InstructionDesignerService;
import com.je.mescadaboot.service.SystemConfigServer;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormulaManagementServiceImpl extends ServiceImpl<FormulaManagementMapper, FormulaManagementEntity> implements FormulaManagementService {
    @Autowired
    private FormulaManagementChildService formulaManagementChildService;
    @Autowired
    private InstructionDesignerService instructionDesignerService;
    @Autowired
    SystemConfigServer systemConfigServer;

    @Override
    public List<FormulaManagementEntity> getList(FormulaManagementPagination formulaManagementPagination) {
        return getTypeList(formulaManagementPagination, formulaManagementPagination.getDataType());
    }

    @Override
    public List<FormulaManagementEntity> getTypeList(FormulaManagementPagination formulaManagementPagination, String dataType) {
        List<String> AllIdList = new ArrayList<>();
        List<List<String>> intersectionList = new ArrayList<>();
        int total = 0;

        QueryWrapper<FormulaManagementEntity> formulaManagementQueryWrapper = new QueryWrapper<>();

        int formulaManagementChildNum = 0;
        QueryWrapper<FormulaManagementChildEntity> formulaManagementChildQueryWrapper = new QueryWrapper<>();
        List<String> formulaManagementChildIdList = new ArrayList<>();
        if (formulaManagementChildNum > 0) {    //判断扩展表是否有数据，如果有就把对应的值加到基础表
            formulaManagementChildIdList = formulaManagementChildService.list(formulaManagementChildQueryWrapper).stream().filter(t -> StringUtil.isNotEmpty(t.getPid().toString())).map(t -> t.getPid().toString()).collect(Collectors.toList());
            long count = formulaManagementChildService.count();
            if (count > 0) {
                intersectionList.add(formulaManagementChildIdList);
            }
            AllIdList.addAll(formulaManagementChildIdList);
        }
        total += formulaManagementChildNum;

        // The keyword matches full name or code by substring, e.g. keyword "A1" finds a row named
        // "Mix A1" as well as one coded "A1-02".
        if (StringUtil.isNotBlank(formulaManagementPagination.getKeyword())) {
            formulaManagementQueryWrapper.lambda()
                    .like(FormulaManagementEntity::getFullName, formulaManagementPagination.getKeyword())
                    .or()
                    .like(FormulaManagementEntity::getEnCode, formulaManagementPagination.getKeyword());

        }
        if (StringUtil.isEmpty(formulaManagementPagination.getSidx())) {
            // With no sort field, the highest id comes first.
            formulaManagementQueryWrapper.lambda().orderByDesc(FormulaManagementEntity::getId);
        } else {
            String sidx = formulaManagementPagination.getSidx();
            // The sort field is turned into underscore case before use; a result holding anything
            // besides letters, digits and underscores leaves the query with no ordering at all,
            // not even the default by id.
            sidx = StringUtil.toUnderlineCase(sidx);
            // only plain column names may go into the ORDER BY clause
            if (sidx.matches("\\w+")) {
                // Only a sort value equal to "asc", in any letter case, sorts ascending; null or
                // any other value sorts descending.
                formulaManagementQueryWrapper = ("asc".equalsIgnoreCase(formulaManagementPagination.getSort()))
                        ? formulaManagementQueryWrapper.orderByAsc(sidx)
                        : formulaManagementQueryWrapper.orderByDesc(sidx);
            }
        }
        // Data type "0" asks for one page; any other value, null included, returns every matching
        // row without paging.
        if ("0".equals(dataType)) {
            // With total at 0 this condition holds and the page query runs; the empty-result
            // branch is reached only for a positive total with no collected ids.
            if ((total > 0 && AllIdList.size() > 0) || total == 0) {
                Page<FormulaManagementEntity> page = new Page<>(formulaManagementPagination.getCurrentPage(), formulaManagementPagination.getPageSize());
                IPage<FormulaManagementEntity> iPage = this.page(page, formulaManagementQueryWrapper);
                // The page's records and total row count are handed to the pagination object, and
                // its return value is the method's result.
                return formulaManagementPagination.setData(iPage.getRecords(), iPage.getTotal());
            } else {
                List<FormulaManagementEntity> list = new ArrayList<>();
                return formulaManagementPagination.setData(list, list.size());
            }
        } else {
            return this.list(formulaManagementQueryWrapper);
        }
    }

    @Override
    public FormulaManagementEntity getInfo(String id) {
        QueryWrapper<FormulaManagementEntity> queryWrapper = new QueryWrapper<>();
        // getOne on an id match gives null when no row has that id.
        queryWrapper.lambda().eq(FormulaManagementEntity::getId, id);
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(FormulaManagementEntity entity) {
        save(entity);
    }

    @Override
    public boolean update(String id, FormulaManagementEntity entity) {
        // The row is chosen by the entity's own id field; the result tells whether updateById
        // changed a row.
        return updateById(entity);
    }

    @Override
    public void delete(FormulaManagementEntity entity) {
        // A null entity is ignored; otherwise the row is removed through the mapper by the
        // entity's id.
        if (entity != null) {
            baseMapper.deleteById(entity.getId());
        }
    }


    @Override
    public List<FormulaManagementChildEntity> getFormulaManagementChildList(String id, FormulaManagementPagination formulaManagementPagination) {
        QueryWrapper<FormulaManagementChildEntity> queryWrapper = new QueryWrapper<>();
        // The getChild hook runs before the pid filter is added, so any conditions it adds combine
        // with that filter.
        queryWrapper = formulaManagementChildService.getChild(formulaManagementPagination, queryWrapper);
        queryWrapper.lambda().eq(FormulaManagementChildEntity::getPid, id);
        return formulaManagementChildService.list(queryWrapper);
    }

    @Override
    public List<FormulaManagementChildEntity> getFormulaManagementChildList(String id) {
        QueryWrapper<FormulaManagementChildEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(FormulaManagementChildEntity::getPid, id);
        return formulaManagementChildService.list(queryWrapper);
    }

    @Override
    public String checkForm(FormulaManagementForm form, int type) {
        // Returns the labels of fields already taken by another record, comma-joined: empty when
        // both are free, and both labels in name-then-code order when both clash.
        StringJoiner duplicateFields = new StringJoiner(",");
        if (isExistByFullName(form.getFullName(), form.getId())) {
            duplicateFields.add("指令名称");
        }
        if (isExistByEnCode(form.getEnCode(), form.getId())) {
            duplicateFields.add("指令编码");
        }
        return duplicateFields.toString();
    }

    @Override
    public ActionResult instructionDelivery(FormulaManagementInfoVO infoVO) {
        String instructionSchemeId = infoVO.getInstructionScheme();
        InstructionDesignerEntity designer = instructionDesignerService.getInfo(instructionSchemeId);
        // The checks run in order and stop at the first failure: missing designer, blank designer
        // JSON, then a blank node id.
        if (designer == null) {
            return ActionResult.fail("对应指令不存在！");
        }
        if (StringUtil.isBlank(designer.getDataJson())) {
            return ActionResult.fail("指令数据为空，请配置！");
        }
        if (StringUtil.isBlank(infoVO.getInstructionNode())) {
            return ActionResult.fail("指令执行节点为空，请配置！");
        }
        Map<String, Object> dataJsonMap = JsonUtil.stringToMap(designer.getDataJson());
        // The designer JSON must hold a "flows" array of node objects; the first node whose "id"
        // equals the requested node id is the one executed.
        JSONArray flows = (JSONArray) dataJsonMap.get("flows");
        //获取指定节点
        JSONObject reqNode = null;
        for (Object node : flows) {
            JSONObject jsonNode = (JSONObject) node;
            if (infoVO.getInstructionNode().equals(jsonNode.get("id"))) {
                reqNode = jsonNode;
                break;
            }
        }
        if (reqNode == null) {
            return ActionResult.fail("指令执行节点不存在，请配置");
        }
        // The base address comes from the executeHost setting and is joined to the node's url by
        // plain concatenation, so any slash between them must already be in one of the two values.
        String ipHost = systemConfigServer.getByKey("executeHost").getJValue();
        Object path = reqNode.get("url");
        // Posts the whole info object as JSON with a 6000 millisecond timeout; the reply body is
        // parsed back into a map.
        String reqResponse = HttpUtil.post(ipHost + path, JsonUtil.getObjectToString(infoVO), 6000);
        Map<String, Object> resMap = JsonUtil.stringToMap(reqResponse);
        // Success requires the reply's "code" to equal the string "200"; otherwise the reply's
        // "msg" becomes the failure message.
        if ("200".equals(resMap.get("code"))) {
            return ActionResult.success("下发成功");
        } else {
            return ActionResult.fail(resMap.get("msg").toString());
        }

    }

    /**
     * Counts rows with this full name, skipping the record with the given id when one is supplied.
     * An edit therefore does not clash with itself, while a create, which has a blank id, clashes
     * with any match.
     */
    public boolean isExistByFullName(String fullName, String id) {
        QueryWrapper<FormulaManagementEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(FormulaManagementEntity::getFullName, fullName)
                .ne(StringUtil.isNotBlank(id), FormulaManagementEntity::getId, id);
        return this.count(queryWrapper) > 0;
    }

    /**
     * Same rule as the name check, applied to the code.
     */
    public boolean isExistByEnCode(String enCode, String id) {
        QueryWrapper<FormulaManagementEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(FormulaManagementEntity::getEnCode, enCode)
                .ne(StringUtil.isNotBlank(id), FormulaManagementEntity::getId, id);
        return this.count(queryWrapper) > 0;
    }
}
