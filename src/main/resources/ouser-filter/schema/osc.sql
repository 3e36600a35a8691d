-- osc 库：域名、开关、开放平台授权
CREATE TABLE IF NOT EXISTS domain_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    access_domain VARCHAR(255) NOT NULL COMMENT '访问域名，精确匹配或正则',
    cookie_domain VARCHAR(255),
    channel_code VARCHAR(64),
    business_platform_id INT COMMENT '业务平台，1为后台',
    terminal_platform_id BIGINT COMMENT '终端平台'
);

CREATE TABLE IF NOT EXISTS switcher (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    switcher_key VARCHAR(128) NOT NULL,
    status TINYINT NOT NULL DEFAULT 1 COMMENT '1开 0关'
);

CREATE TABLE IF NOT EXISTS open_api_permission (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    url VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS open_api_authorization (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    access_token VARCHAR(128) NOT NULL,
    app_key VARCHAR(128) NOT NULL,
    app_secret VARCHAR(128) NOT NULL,
    token_expire_time DATETIME NOT NULL,
    auth_type INT NOT NULL COMMENT '0职员全部数据 1单个商家 2单个门店',
    user_id BIGINT,
    merchant_id BIGINT,
    store_id BIGINT
);

-- 公司信息；company_code 为签名的到期时间（JSON），没有行时不做到期检查
CREATE TABLE IF NOT EXISTS company (
    id BIGINT PRIMARY KEY,
    company_code TEXT
);
