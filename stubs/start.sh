#!/bin/bash
# Starts the stand-in for DBapp's server on this machine, in the background:
# MariaDB with schema.sql loaded, and PHP's web server serving qout.php and qin.php.
# Settings: DBAPP_DB (database name, default dbapp), DBAPP_PORT (port on 127.0.0.1, default 8765).
set -e
cd "$(dirname "$0")"
export DBAPP_DB=${DBAPP_DB:-dbapp}
port=${DBAPP_PORT:-8765}
if ! command -v mariadbd >/dev/null || ! php -m 2>/dev/null | grep -q mysqli; then
  apt-get update && apt-get install -y php-cli php-mysql mariadb-server
fi
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$DBAPP_DB\`"
mariadb "$DBAPP_DB" < schema.sql
php -S 127.0.0.1:$port -t . >/dev/null 2>&1 &
for i in $(seq 50); do (echo >/dev/tcp/127.0.0.1/$port) 2>/dev/null && exit 0; sleep 0.2; done
echo "the stand-in server did not start on port $port" >&2; exit 1
