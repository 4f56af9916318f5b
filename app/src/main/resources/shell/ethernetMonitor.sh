#!/bin/sh
# 网卡流量监控：sh ethernetMonitor.sh <网卡名>
# 按vnStat json(版本1)的格式输出该网卡当前小时的进/出流量(KiB)，计数取自/proc/net/dev；
# 本小时起点的计数记在状态文件中，首次调用或计数回绕时从当前计数重新开始。
eth=$1
line=$(grep "^ *$eth:" /proc/net/dev) || exit 1
set -- $(echo "$line" | sed 's/^[^:]*://')
rx=$1
tx=$9
now=$(date '+%Y %-m %-d %-H')
state=${TMPDIR:-/tmp}/ethernetMonitor.$eth
[ -f "$state" ] && read y m d h srx stx < "$state"
if [ "$y $m $d $h" != "$now" ] || [ "$rx" -lt "$srx" ] || [ "$tx" -lt "$stx" ]; then
    srx=$rx
    stx=$tx
    echo "$now $rx $tx" > "$state"
fi
set -- $now
echo "{\"jsonversion\":\"1\",\"interfaces\":[{\"id\":\"$eth\",\"traffic\":{\"hours\":[{\"id\":$4,\"date\":{\"year\":$1,\"month\":$2,\"day\":$3},\"rx\":$(( (rx - srx) / 1024 )),\"tx\":$(( (tx - stx) / 1024 ))}]}}]}"
