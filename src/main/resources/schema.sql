CREATE TABLE IF NOT EXISTS users (
    id       INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(64)  NOT NULL UNIQUE,
    password VARCHAR(64)  NOT NULL,
    role     VARCHAR(16)  NOT NULL DEFAULT 'student',
    roleid   INT          NULL,
    enabled  BOOLEAN      NOT NULL DEFAULT TRUE,
    avatar   VARCHAR(255) NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS students (
    id       INT AUTO_INCREMENT PRIMARY KEY,
    name     VARCHAR(64) NOT NULL,
    sex      VARCHAR(4)  NULL,
    birthday DATE        NULL,
    phone    VARCHAR(32) NULL,
    classes  VARCHAR(16) NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS courses (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    name        VARCHAR(64)  NULL,
    description VARCHAR(255) NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS teachers (
    id        INT AUTO_INCREMENT PRIMARY KEY,
    name      VARCHAR(64) NOT NULL,
    sex       VARCHAR(4)  NULL,
    birthday  DATE        NULL,
    course_id INT         NULL,
    classes   VARCHAR(16) NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS scores (
    id         INT AUTO_INCREMENT PRIMARY KEY,
    student_id INT NOT NULL,
    course_id  INT NOT NULL,
    score      INT NOT NULL
) DEFAULT CHARSET = utf8mb4;

-- 初始管理员 admin，密码 admin123（保存的是 Password 生成的摘要）
INSERT IGNORE INTO users (username, password, role)
VALUES ('admin', '240be518fabd2724ddb6f04eeb1da5967448d7e831c08c8fa822809f74c720a9', 'admin');
