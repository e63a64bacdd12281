#!/usr/bin/env bash
# Device stand-in: starts the F53 note dispenser stand-in (F53DeviceStandIn) behind a pseudo-terminal.
# Usage: stubs/f53-standin.sh PORT [argument ...]   (after mvn compile)
# PORT is the link socat makes to the pseudo-terminal (e.g. /tmp/f53); the arguments go to the stand-in.
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
port=$1
shift
args="$*"
args=${args//:/\\:}
exec socat pty,raw,echo=0,link="$port",ignoreeof EXEC:"java -cp $root/target/classes com.wn.retail.dal.f53.standin.F53DeviceStandIn${args:+ ${args//,/\\,}}"
