#!/bin/sh
# Stand-in for the gateway's shell command (gateway.shell.path), which cannot be had here. It does
# the one command the program runs, LogService.exportLog's "logstore to <file> <password> 1": the
# program's run and operation logs (the folder config/tmp/logs beside stubs/, where logback writes
# scms.log and biz.log) packed into the tar file <file>, its folder made if need be. The password
# and the last argument are not used: the tar is not encrypted.
logs=$(dirname "$0")/../../../config/tmp/logs
[ "$1" = logstore ] && [ "$2" = to ] && [ -n "$3" ] && [ -d "$logs" ] || exit 1
mkdir -p "$(dirname "$3")" && tar -cf "$3" -C "$logs" .
