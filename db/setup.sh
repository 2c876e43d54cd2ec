#!/usr/bin/env bash
# Creates the test databases on the local servers (start them first: sudo bash db/start-servers.sh).
# Run as root: sudo bash db/setup.sh   -- idempotent: drops and recreates everything.
#
# PostgreSQL  jdbc:postgresql://localhost:5432/talon  user talon / password talon
#   role talon, database talon, schema sales (search_path sales, public), all owned by talon.
# MariaDB     jdbc:mariadb://localhost:3306/talon     user talon / password talon
#   database talon; talon@localhost/127.0.0.1/::1 has ALL on talon.* and `talon\_%`.*
#   (other talon_* databases are dropped here) and SELECT on mysql.proc.
# Objects on both: tables customers, orders (3 and 5 rows, index on each besides the PK),
#   view customer_orders, functions order_total(p_customer) and greet(p_name),
#   procedures add_order(IN p_customer, IN p_amount, INOUT p_id),
#   describe_customer(IN p_id, OUT p_name, OUT p_created), shift_date(INOUT p_date, IN p_days),
#   list_customers() (PostgreSQL: function returning a table; MariaDB: procedure with a result set).
set -euo pipefail
export PGPASSWORD=talon
my_talon() { MYSQL_PWD=talon mariadb -h localhost --protocol=TCP -u talon talon "$@"; }

# Rows and view: the same text on both servers.
DATA="
INSERT INTO customers (name, created) VALUES
  ('Alice Archer', '2023-01-15'), ('Bob Baker', '2023-03-02'), ('Carol Cooper', '2024-06-30');
INSERT INTO orders (customer_id, amount, ordered_at) VALUES
  (1, 120.50, '2024-01-10 09:30:00'), (1, 75.00, '2024-02-14 14:00:00'),
  (2, 300.00, '2024-03-01 11:15:00'), (2, 19.99, '2024-03-05 16:45:00'),
  (3, 42.42, '2024-07-01 08:00:00');
CREATE VIEW customer_orders AS
  SELECT c.name, count(o.id) AS order_count, coalesce(sum(o.amount), 0) AS total_amount
  FROM customers c LEFT JOIN orders o ON o.customer_id = c.id GROUP BY c.id, c.name ORDER BY c.id;"

# ---- PostgreSQL
runuser -u postgres -- psql -X -q -v ON_ERROR_STOP=1 <<'SQL'
DROP DATABASE IF EXISTS talon WITH (FORCE);
DROP ROLE IF EXISTS talon;
CREATE ROLE talon LOGIN PASSWORD 'talon';
CREATE DATABASE talon OWNER talon;
ALTER ROLE talon IN DATABASE talon SET search_path = sales, public;
SQL
psql -X -q -v ON_ERROR_STOP=1 -h localhost -U talon -d talon <<SQL
CREATE SCHEMA sales;
SET search_path = sales;
CREATE TABLE customers (id serial PRIMARY KEY, name varchar(100) NOT NULL, created date);
CREATE TABLE orders (id serial PRIMARY KEY, customer_id integer REFERENCES customers(id),
  amount numeric(10,2), ordered_at timestamp);
CREATE INDEX customers_name_idx ON customers (name);
CREATE INDEX orders_customer_idx ON orders (customer_id);
$DATA
CREATE FUNCTION order_total(p_customer integer) RETURNS numeric LANGUAGE sql AS
  'SELECT coalesce(sum(amount), 0) FROM sales.orders WHERE customer_id = p_customer';
CREATE PROCEDURE add_order(IN p_customer integer, IN p_amount numeric(10,2), INOUT p_id integer)
LANGUAGE plpgsql AS \$\$
BEGIN
  INSERT INTO sales.orders (customer_id, amount, ordered_at)
  VALUES (p_customer, p_amount, localtimestamp(0)) RETURNING id INTO p_id;
END \$\$;
CREATE PROCEDURE describe_customer(IN p_id integer, OUT p_name varchar(100), OUT p_created date)
LANGUAGE plpgsql AS \$\$
BEGIN
  SELECT name, created INTO p_name, p_created FROM sales.customers WHERE id = p_id;
END \$\$;
CREATE PROCEDURE shift_date(INOUT p_date date, IN p_days integer) LANGUAGE plpgsql AS \$\$
BEGIN
  p_date := p_date + p_days;
END \$\$;
CREATE FUNCTION list_customers() RETURNS TABLE (id integer, name varchar, created date)
  LANGUAGE sql AS 'SELECT id, name, created FROM sales.customers ORDER BY id';
CREATE FUNCTION greet(p_name varchar(100)) RETURNS varchar(200) LANGUAGE sql AS
  \$\$SELECT 'Hello, ' || p_name\$\$;
SQL

# ---- MariaDB (root through the unix socket; objects created by talon over TCP)
{
  mariadb -N -e "SHOW DATABASES LIKE 'talon\\_%'" | sed 's/.*/DROP DATABASE `&`;/'
  for h in localhost 127.0.0.1 ::1; do
    echo "DROP USER IF EXISTS 'talon'@'$h'; CREATE USER 'talon'@'$h' IDENTIFIED BY 'talon';"
    echo "GRANT ALL ON talon.* TO 'talon'@'$h'; GRANT ALL ON \`talon\\_%\`.* TO 'talon'@'$h';"
    echo "GRANT SELECT ON mysql.proc TO 'talon'@'$h';"
  done
  echo "DROP DATABASE IF EXISTS talon; CREATE DATABASE talon;"
} | mariadb
my_talon <<SQL
CREATE TABLE customers (id int AUTO_INCREMENT PRIMARY KEY, name varchar(100) NOT NULL, created date,
  INDEX customers_name_idx (name));
CREATE TABLE orders (id int AUTO_INCREMENT PRIMARY KEY, customer_id int, amount decimal(10,2),
  ordered_at datetime, INDEX orders_customer_idx (customer_id),
  FOREIGN KEY (customer_id) REFERENCES customers (id));
$DATA
DELIMITER //
CREATE FUNCTION order_total(p_customer int) RETURNS decimal(10,2) READS SQL DATA
  RETURN (SELECT coalesce(sum(amount), 0) FROM orders WHERE customer_id = p_customer)//
CREATE PROCEDURE add_order(IN p_customer int, IN p_amount decimal(10,2), INOUT p_id int)
BEGIN
  INSERT INTO orders (customer_id, amount, ordered_at) VALUES (p_customer, p_amount, now());
  SET p_id = LAST_INSERT_ID();
END//
CREATE PROCEDURE describe_customer(IN p_id int, OUT p_name varchar(100), OUT p_created date)
  SELECT name, created INTO p_name, p_created FROM customers WHERE id = p_id//
CREATE PROCEDURE shift_date(INOUT p_date date, IN p_days int)
  SET p_date = p_date + INTERVAL p_days DAY//
CREATE PROCEDURE list_customers()
  SELECT id, name, created FROM customers ORDER BY id//
CREATE FUNCTION greet(p_name varchar(100)) RETURNS varchar(200) DETERMINISTIC
  RETURN CONCAT('Hello, ', p_name)//
DELIMITER ;
SQL

# ---- Check: one line from each server, as talon over TCP on localhost.
rc=0
psql -X -tAc "SELECT 'postgresql ok: ' || count(*) || ' customers' FROM sales.customers" \
  -h localhost -U talon -d talon || { echo "postgresql check FAILED"; rc=1; }
my_talon -N -e "SELECT CONCAT('mariadb ok: ', count(*), ' customers') FROM customers" || { echo "mariadb check FAILED"; rc=1; }
exit $rc
