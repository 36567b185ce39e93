// Stand-in extension, worker side: POSTs each download's bytes, named by Content-Name, to the upload URL.
let uploadUrl;
chrome.runtime.onMessage.addListener((url) => { uploadUrl = url; });
chrome.downloads.onCreated.addListener(async (item) => {
  if (!uploadUrl) return;
  const url = item.finalUrl || item.url;
  const body = await (await fetch(url)).blob();
  const name = decodeURIComponent(new URL(url).pathname.split('/').pop());
  await fetch(uploadUrl, {method: 'POST', headers: {'Content-Name': name}, body});
});
