// Stand-in extension, page side: hands the upload URL of each scraperMessage event to worker.js.
document.documentElement.addEventListener('scraperMessage',
    (event) => chrome.runtime.sendMessage(event.detail.fileUploadUrl));
