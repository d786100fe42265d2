-- The local XMPP server the chat (chat.XmppServiceManager, Smack 3.1.0) talks to in tests and local runs.
-- stubs/xmpp/start.sh copies this file into its run folder, with @RUN@ set to that folder.
-- Clients reach it on 127.0.0.1:5222 under the host 127.0.0.1 (the app server's host, which the app
-- uses as the XMPP host); the know group's rooms (chatroom.json) are at conference.im.local.
-- No TLS: Smack 3.1.0 authenticates with SASL PLAIN over the plain connection.

run_as_root = true
daemonize = true
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
certificates = "@RUN@/certs"
log = { info = "@RUN@/prosody.log"; error = "@RUN@/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "presence"; "message"; "iq"; "offline"; "time"; "version" }
modules_disabled = { "s2s"; "tls"; "posix_pid_compat" }

authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

VirtualHost "127.0.0.1"

Component "conference.im.local" "muc"
	restrict_room_creation = false
	muc_room_locking = false
