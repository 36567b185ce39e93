#!/usr/bin/env bash
# Stand-in host: a Selenium Grid 3 hub with the Console upload handler and a headless Chromium node
# on 127.0.0.1, built from the files beside this one. Runs the command given (or keeps the Grid up),
# then stops hub and node.
set -e
cd "$(dirname "$0")/.."
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath
cp="target/stubs:$(cat target/classpath)"
javac -d target/stubs -cp "$cp" stubs/*.java
cp -r stubs/META-INF target/stubs/
launch="java -Dwebdriver.chrome.driver=/usr/bin/chromedriver -cp $cp org.openqa.grid.selenium.GridLauncherV3 -host 127.0.0.1"
$launch -role hub -port 4444 -servlets Console > target/hub.log 2>&1 &
hub=$!
$launch -role node -port 5555 \
  -hub http://127.0.0.1:4444/grid/register -browser browserName=chrome,maxInstances=1 \
  > target/node.log 2>&1 &
node=$!
trap 'kill $hub $node' EXIT
until curl -s http://127.0.0.1:4444/grid/api/hub | grep -q '"free": *1'; do kill -0 $hub $node; sleep 1; done
if [ $# -gt 0 ]; then "$@"; else wait; fi
