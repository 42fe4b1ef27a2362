-- The database and account the program uses, and the one its tests use.
CREATE DATABASE IF NOT EXISTS school CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS school_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'school'@'localhost' IDENTIFIED BY 'school';
GRANT ALL ON school.* TO 'school'@'localhost';
GRANT ALL ON school_test.* TO 'school'@'localhost';
