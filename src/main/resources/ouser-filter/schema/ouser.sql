-- ouser 库：用户、登录、权限、商家门店等数据
CREATE TABLE IF NOT EXISTS `user` (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    account_id BIGINT COMMENT '租户账号id',
    username VARCHAR(64),
    mobile VARCHAR(32),
    auth_config VARCHAR(16) COMMENT '"功能权限开关,数据权限开关"，如 1,0'
);

CREATE TABLE IF NOT EXISTS user_ticket (
    ut VARCHAR(128) PRIMARY KEY,
    ticket_type TINYINT NOT NULL COMMENT '1会员 2职员 3租户',
    company_id BIGINT NOT NULL,
    user_id BIGINT,
    account_id BIGINT,
    platform_id INT,
    sys_code VARCHAR(64),
    create_time DATETIME NOT NULL,
    expiration_time DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS union_login (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    app_id VARCHAR(64),
    open_id VARCHAR(128),
    source_system VARCHAR(64),
    union_id VARCHAR(128),
    head_pic_url VARCHAR(255),
    nickname VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS member_type (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    member_type INT,
    member_type_name VARCHAR(64),
    member_type_code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS member_level (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    member_level_name VARCHAR(64)
);

-- sys_code 为空是老版本会员，否则是该系统的新版本会员
CREATE TABLE IF NOT EXISTS user_member (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    sys_code VARCHAR(64),
    member_type_id BIGINT,
    member_level_id BIGINT
);

CREATE TABLE IF NOT EXISTS member_label (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT NOT NULL,
    channel_code VARCHAR(64),
    sys_channel_code VARCHAR(64),
    member_type_id BIGINT,
    member_type INT,
    member_type_name VARCHAR(64),
    member_type_code VARCHAR(64),
    member_level_id BIGINT,
    member_level_name VARCHAR(64),
    is_new_member TINYINT(1),
    is_available INT,
    labe_type INT,
    member_label_id BIGINT,
    label_state INT,
    is_renewal VARCHAR(8),
    label_name VARCHAR(64),
    label_desc VARCHAR(255),
    effect_deadline DATETIME
);

CREATE TABLE IF NOT EXISTS user_limit (
    user_id BIGINT PRIMARY KEY,
    limit_activity INT,
    limit_coupon INT,
    limit_submit_order INT,
    limit_reason VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_platform (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    platform_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS user_role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    role_id BIGINT NOT NULL
);

-- type：1菜单 2按钮 3资源 4字段；path 为资源路径或字段名；switcher_key 为控制菜单的开关
CREATE TABLE IF NOT EXISTS `function` (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    platform_id INT NOT NULL,
    code VARCHAR(64) NOT NULL,
    parent_code VARCHAR(64),
    type TINYINT NOT NULL,
    path VARCHAR(255),
    switcher_key VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS role_function (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    role_id BIGINT NOT NULL,
    function_code VARCHAR(64) NOT NULL
);

-- entity_ids：授权实体id的JSON，如 [1,2]，或 [{"-1":1},{"3":2}]（键"-1"为商家自身授权），[-2]为全部
CREATE TABLE IF NOT EXISTS user_data_auth (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    entity_type INT NOT NULL COMMENT 'DepartmentTypeEnum 的值',
    entity_ids TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS merchant (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    account_id BIGINT COMMENT '租户账号id',
    merchant_code VARCHAR(64),
    merchant_name VARCHAR(128),
    merchant_type INT,
    business_status INT COMMENT '1已审核',
    is_available TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS store (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    merchant_id BIGINT,
    store_code VARCHAR(64),
    store_name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS customer (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    merchant_id BIGINT,
    customer_code VARCHAR(64),
    customer_name VARCHAR(128),
    customer_type INT,
    is_available TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS supplier (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    merchant_id BIGINT,
    supplier_code VARCHAR(64),
    supplier_name VARCHAR(128),
    is_available TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS channel (
    id BIGINT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    channel_code VARCHAR(64) NOT NULL,
    channel_name VARCHAR(128),
    channel_mode VARCHAR(32)
);

-- 组织（商家或门店）的渠道
CREATE TABLE IF NOT EXISTS org_channel (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    org_id BIGINT NOT NULL,
    channel_code VARCHAR(64) NOT NULL
);
