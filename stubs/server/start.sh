#!/usr/bin/env bash
# Starts the stand-in servers (ApiServer.java) in the background, on 127.0.0.1 port 443,
# with a new certificate for the three https names; the app's JVM trusts it through
# target/stub/trust.p12 and reaches the servers through the hosts file beside this script.
# Requests that the servers record go to target/stub/records.txt.
set -e
cd "$(dirname "$0")/../.."
dir=target/stub
mkdir -p $dir
pkill -f stubs/server/ApiServer.java || true
while pgrep -f stubs/server/ApiServer.java > /dev/null; do sleep 0.1; done
rm -f $dir/server.p12 $dir/server.cer $dir/trust.p12
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=androidapp.apnconfig.example \
  -ext SAN=dns:androidapp.apnconfig.example,dns:ics.apnconfig.example,dns:androidapp.vendor.example \
  -keystore $dir/server.p12 -storetype PKCS12 -storepass changeit 2> /dev/null
keytool -exportcert -alias stub -keystore $dir/server.p12 -storepass changeit -file $dir/server.cer 2> /dev/null
keytool -importcert -noprompt -alias stub -file $dir/server.cer -keystore $dir/trust.p12 -storetype PKCS12 \
  -storepass changeit > /dev/null 2>&1
nohup java stubs/server/ApiServer.java stubs/server/data.txt $dir/records.txt $dir/server.p12 changeit \
  < /dev/null > $dir/server.out 2>&1 &
for i in $(seq 1 150); do
  if (exec 3<> /dev/tcp/127.0.0.1/443) 2> /dev/null; then exit 0; fi
  sleep 0.2
done
echo "the stand-in servers did not start:" >&2
cat $dir/server.out >&2
exit 1
