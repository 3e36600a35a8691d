INSERT INTO domain_info (id, company_id, access_domain, cookie_domain, channel_code, business_platform_id, terminal_platform_id) VALUES
 (1, 10, 'shop.test', '.shop.test', 'CH1', 2, 3),
 (2, 10, 'admin.test', '.admin.test', 'CH1', 1, 1),
 (3, 11, '^h5-[a-z]+\\.test$', '.test', 'CH2', 2, 4);
INSERT INTO switcher (company_id, switcher_key, status) VALUES (10, 'sw_report', 0), (10, 'sw_order', 1);
INSERT INTO open_api_permission (company_id, url) VALUES (10, '/api/open/orders');
INSERT INTO open_api_authorization (company_id, access_token, app_key, app_secret, token_expire_time, auth_type, user_id, merchant_id, store_id) VALUES
 (10, 'tok-all', 'app1', 's1', NOW() + INTERVAL 1 DAY, 0, 2001, NULL, NULL),
 (10, 'tok-merchant', 'app1', 's1', NOW() + INTERVAL 1 DAY, 1, 2001, 101, NULL),
 (10, 'tok-store', 'app1', 's1', NOW() + INTERVAL 1 DAY, 2, 2001, 101, 201),
 (10, 'tok-other', 'app1', 's1', NOW() + INTERVAL 1 DAY, 9, 2001, 101, NULL),
 (10, 'tok-expired', 'app1', 's1', NOW() - INTERVAL 1 DAY, 0, 2001, NULL, NULL);
