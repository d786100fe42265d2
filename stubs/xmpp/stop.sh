#!/bin/sh
# Stops the XMPP server stubs/xmpp/start.sh started.
run=${1:-/tmp/zalviza-xmpp}
[ -f "$run/prosody.pid" ] && kill "$(cat "$run/prosody.pid")"
