#!/bin/sh
# 运行日志打包：sh tarScmsLogFile.sh <日志目录> <开始日期> <结束日期> <输出目录> <时间戳>
# 日期格式yyyy-MM-dd；将这些天的运行日志（归档scms.<日期>.log，及按修改日期算的scms.log）
# 打包为<输出目录>/scmsLog_<时间戳>.tar.gz。最后一行输出1为成功，0为没有可打包的日志或打包失败。
dir=$1
start=$(echo "$2" | tr -d -)
end=$(echo "$3" | tr -d -)
files=
for path in "$dir"/scms*.log; do
    [ -f "$path" ] || continue
    f=$(basename "$path")
    day=$(echo "$f" | sed -n 's/^scms\.\([0-9-]*\)\.log$/\1/p' | tr -d -)
    [ -n "$day" ] || day=$(date -r "$path" +%Y%m%d)
    if [ "$day" -ge "$start" ] && [ "$day" -le "$end" ]; then
        files="$files $f"
    fi
done
if [ -n "$files" ] && tar -czf "$4/scmsLog_$5.tar.gz" -C "$dir" $files; then
    echo 1
else
    echo 0
fi
