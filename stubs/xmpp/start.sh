#!/bin/bash
# Starts the local XMPP server (Debian's prosody) for the chat: 127.0.0.1:5222, host 127.0.0.1, rooms at
# conference.im.local, with the IM accounts (imid / impasswd) of the backend stand-in's seed users.
# usage: stubs/xmpp/start.sh [run folder, default /tmp/zalviza-xmpp]     stop: stubs/xmpp/stop.sh [run folder]
set -e
here=$(cd "$(dirname "$0")" && pwd)
run=${1:-/tmp/zalviza-xmpp}
mkdir -p "$run/data" "$run/certs"
sed "s|@RUN@|$run|g" "$here/prosody.cfg.lua" > "$run/prosody.cfg.lua"
python3 - "$here/../server/data/users.json" <<'PY' | while read -r id pw; do
import json, sys
for u in json.load(open(sys.argv[1])):
	if u.get("imid") and u.get("impasswd"):
		print(u["imid"], u["impasswd"])
PY
	prosodyctl --config "$run/prosody.cfg.lua" register "$id" 127.0.0.1 "$pw" < /dev/null
done
prosody --config "$run/prosody.cfg.lua"
# wait for the port
i=0
while ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do
	i=$((i + 1))
	[ $i -gt 50 ] && { echo "prosody did not start, see $run/prosody.err" >&2; exit 1; }
	sleep 0.2
done
echo "prosody running on 127.0.0.1:5222 (run folder $run)"
