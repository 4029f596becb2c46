-- admin's password is the md5 of its plain password and the lower-case secret key
INSERT IGNORE INTO base_user (id, user_name, nick_name, password, secret_key, creator_time)
VALUES ('1', 'admin', '管理员', '339445aa1e2ae4de1f455a46c4412e04', 'ee1c204ffea4d6d06d6e92b20db0e89a', '2024-01-01 00:00:00');

-- the execute host stand-in (stubs/ExecuteHost.java) on this machine
INSERT IGNORE INTO base_system_config (id, j_key, j_value)
VALUES ('cfg-execute-host', 'executeHost', 'http://localhost:8090');

-- menus of the service's own screens (category Web; type 1 directory, 2 page)
INSERT IGNORE INTO base_module (id, parent_id, type, full_name, encode, url_address, is_button_authorize, sort_code, enabled_mark, category, icon, link_target) VALUES
('m-system', '-1', 1, '系统管理', 'system', '/system', 0, 1, 1, 'Web', 'icon-setting', '_self'),
('m-user', 'm-system', 2, '用户管理', 'user', '/system/user', 1, 1, 1, 'Web', 'icon-user', '_self'),
('m-role', 'm-system', 2, '角色管理', 'role', '/system/role', 1, 2, 1, 'Web', 'icon-role', '_self'),
('m-config', 'm-system', 2, '系统配置', 'config', '/system/config', 0, 3, 1, 'Web', 'icon-config', '_self'),
('m-message', 'm-system', 2, '消息中心', 'message', '/system/message', 0, 4, 1, 'Web', 'icon-message', '_self'),
('m-license', 'm-system', 2, '证书管理', 'license', '/system/license', 0, 5, 1, 'Web', 'icon-license', '_self'),
('m-production', '-1', 1, '生产管理', 'production', '/production', 0, 2, 1, 'Web', 'icon-production', '_self'),
('m-formula', 'm-production', 2, '配方管理', 'formulaManagement', '/production/formula', 1, 1, 1, 'Web', 'icon-formula', '_self'),
('m-instruction', 'm-production', 2, '指令设计器', 'instructionDesigner', '/production/instruction', 1, 2, 1, 'Web', 'icon-flow', '_self');

INSERT IGNORE INTO base_module_button (id, module_id, full_name, en_code, icon, sort_code, enabled_mark) VALUES
('b-user-add', 'm-user', '新增', 'btn_add', 'icon-add', 1, 1),
('b-user-edit', 'm-user', '编辑', 'btn_edit', 'icon-edit', 2, 1),
('b-user-remove', 'm-user', '删除', 'btn_remove', 'icon-remove', 3, 1),
('b-role-add', 'm-role', '新增', 'btn_add', 'icon-add', 1, 1),
('b-role-edit', 'm-role', '编辑', 'btn_edit', 'icon-edit', 2, 1),
('b-role-remove', 'm-role', '删除', 'btn_remove', 'icon-remove', 3, 1),
('b-formula-add', 'm-formula', '新增', 'btn_add', 'icon-add', 1, 1),
('b-formula-edit', 'm-formula', '编辑', 'btn_edit', 'icon-edit', 2, 1),
('b-formula-deliver', 'm-formula', '下发', 'btn_deliver', 'icon-send', 3, 1),
('b-instruction-add', 'm-instruction', '新增', 'btn_add', 'icon-add', 1, 1),
('b-instruction-edit', 'm-instruction', '编辑', 'btn_edit', 'icon-edit', 2, 1);
