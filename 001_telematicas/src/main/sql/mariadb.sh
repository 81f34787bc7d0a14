#!/usr/bin/env bash
# Arranca en segundo plano el servidor MariaDB de Debian (paquete mariadb-server) si no responde,
# y crea la base de datos, el usuario y las tablas que nombra confTelematicas.properties
# (001_telematicas/src/main/resources). Como root: bash 001_telematicas/src/main/sql/mariadb.sh
set -euo pipefail
cd "$(dirname "$0")"

if ! mariadb-admin ping >/dev/null 2>&1; then
  install -d -o mysql -g mysql /run/mysqld
  setsid mysqld_safe </dev/null >/dev/null 2>&1 &
  for i in $(seq 60); do
    mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping >/dev/null
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS telematicas;
CREATE USER IF NOT EXISTS 'telematicas'@'localhost' IDENTIFIED BY 'telematicas';
CREATE USER IF NOT EXISTS 'telematicas'@'127.0.0.1' IDENTIFIED BY 'telematicas';
GRANT ALL ON telematicas.* TO 'telematicas'@'localhost';
GRANT ALL ON telematicas.* TO 'telematicas'@'127.0.0.1';
SQL
mariadb telematicas < telematicas.sql
echo "MariaDB preparado: base de datos telematicas en 127.0.0.1:3306"
