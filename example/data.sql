-- Rows for trying the example: the domain localhost (company 10) and a member ticket demo-ut
INSERT IGNORE INTO osc.domain_info (company_id, access_domain, cookie_domain, channel_code, business_platform_id, terminal_platform_id)
VALUES (10, 'localhost', 'localhost', 'CH1', 2, 3);
INSERT IGNORE INTO ouser.`user` (id, company_id, username) VALUES (1001, 10, 'alice');
INSERT IGNORE INTO ouser.user_ticket (ut, ticket_type, company_id, user_id, create_time, expiration_time)
VALUES ('demo-ut', 1, 10, 1001, NOW(), '2099-12-31 00:00:00');
