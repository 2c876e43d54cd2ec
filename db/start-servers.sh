#!/usr/bin/env bash
# Installs (when missing) and starts the local PostgreSQL and MariaDB servers on Debian.
# No systemd is needed: uses the init scripts, falling back to the daemons themselves.
# Idempotent. Run as root: sudo bash db/start-servers.sh
set -euo pipefail
missing=()
for p in postgresql mariadb-server; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y "${missing[@]}"
fi

# PostgreSQL: every installed cluster (normally one, e.g. 15/main).
[ -n "$(pg_lsclusters -h)" ] || pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main
pg_lsclusters -h | while read -r ver name port status _; do
  [ "$status" = online ] || pg_ctlcluster "$ver" "$name" start
done
for i in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
pg_isready -h localhost

# MariaDB
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start || { (mysqld_safe >/dev/null 2>&1 &); }
  for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb-admin ping
