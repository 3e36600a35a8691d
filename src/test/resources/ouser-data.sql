INSERT INTO `user` (id, company_id, account_id, username, mobile, auth_config) VALUES
 (1001, 10, NULL, 'alice', '13800000001', NULL),
 (2001, 10, 5001, 'bob', '13800000002', '1,0'),
 (2002, 10, 5002, 'carol', '13800000003', '1,1');
INSERT INTO user_ticket (ut, ticket_type, company_id, user_id, account_id, platform_id, sys_code, create_time, expiration_time) VALUES
 ('ut-member', 1, 10, 1001, NULL, NULL, 'app1', NOW(), NOW() + INTERVAL 2 HOUR),
 ('ut-old', 1, 10, 1001, NULL, NULL, NULL, NOW() - INTERVAL 2 DAY, NOW() - INTERVAL 1 DAY),
 ('ut-emp', 2, 10, 2001, 5001, 1, NULL, NOW(), NOW() + INTERVAL 2 HOUR),
 ('ut-tenant', 3, 10, 2002, 5002, 1, NULL, NOW(), NOW() + INTERVAL 2 HOUR);
INSERT INTO union_login (company_id, user_id, app_id, open_id, source_system, nickname) VALUES (10, 1001, 'wx1', 'open-1', 'wechat', 'ally');
INSERT INTO member_type (id, company_id, member_type, member_type_name, member_type_code) VALUES (1, 10, 1, 'gold', 'G1');
INSERT INTO member_level (id, company_id, member_level_name) VALUES (1, 10, 'L1'), (2, 10, 'L2');
INSERT INTO user_member (company_id, user_id, sys_code, member_type_id, member_level_id) VALUES (10, 1001, NULL, 1, 1), (10, 1001, 'app1', 1, 2);
INSERT INTO member_label (user_id, channel_code, member_type_id, member_type_name, label_name) VALUES (1001, 'CH1', 1, 'gold', 'vip');
INSERT INTO user_limit (user_id, limit_activity, limit_coupon, limit_submit_order, limit_reason) VALUES (1001, 0, 1, 0, 'abuse');
INSERT INTO user_platform (company_id, user_id, platform_id) VALUES (10, 2001, 3), (10, 2001, 1);
INSERT INTO user_role (company_id, user_id, role_id) VALUES (10, 2001, 7), (10, 2002, 7);
INSERT INTO `function` (company_id, platform_id, code, parent_code, type, path, switcher_key) VALUES
 (10, 1, 'M1', NULL, 1, NULL, NULL),
 (10, 1, 'M2', NULL, 1, NULL, 'sw_report'),
 (10, 1, 'B1', 'M1', 2, NULL, NULL),
 (10, 1, 'B2', 'M1', 2, NULL, NULL),
 (10, 1, 'R1', 'M1', 3, '/api/m1', NULL),
 (10, 1, 'R2', 'B1', 3, '/api/b1', NULL),
 (10, 1, 'R3', 'M2', 3, '/api/m2', NULL),
 (10, 1, 'F1', 'M1', 4, 'price', NULL),
 (10, 3, 'M3', NULL, 1, NULL, NULL);
INSERT INTO role_function (company_id, role_id, function_code) VALUES (10, 7, 'M1'), (10, 7, 'M2'), (10, 7, 'B1'), (10, 7, 'F1'), (10, 7, 'M3');
INSERT INTO user_data_auth (company_id, user_id, entity_type, entity_ids) VALUES
 (10, 2001, 1, '[{"-1":101},{"5":102},{"-1":103}]'),
 (10, 2001, 2, '[201]'),
 (10, 2001, 3, '[301,302]'),
 (10, 2001, 4, '[601]'),
 (10, 2001, 5, '[701]'),
 (10, 2001, 6, '[401]');
INSERT INTO merchant (id, company_id, account_id, merchant_code, merchant_name, merchant_type, business_status, is_available) VALUES
 (101, 10, NULL, 'M101', 'east shop', 1, 1, 1),
 (102, 10, NULL, 'M102', 'south shop', 1, 0, 1),
 (103, 10, NULL, 'M103', 'closed shop', 1, 1, 0),
 (104, 10, 5002, 'M104', 'tenant shop', 1, 1, 1);
INSERT INTO store (id, company_id, merchant_id, store_code, store_name) VALUES
 (201, 10, 101, 'S201', 'east store'),
 (202, 10, 102, 'S202', 'south store'),
 (203, 10, 101, 'S203', 'east store 2'),
 (204, 10, 103, 'S204', 'closed store');
INSERT INTO customer (id, company_id, merchant_id, customer_code, customer_name, customer_type) VALUES (601, 10, 101, 'C601', 'acme', 2);
INSERT INTO supplier (id, company_id, merchant_id, supplier_code, supplier_name) VALUES (701, 10, 101, 'P701', 'parts co');
INSERT INTO channel (id, company_id, channel_code, channel_name, channel_mode) VALUES (401, 10, 'CH1', 'online', 'B2C'), (402, 10, 'CH2', 'tenant', 'B2B');
INSERT INTO org_channel (company_id, org_id, channel_code) VALUES (10, 101, 'CH1'), (10, 201, 'CH1'), (10, 202, 'CH1'), (10, 104, 'CH2');
