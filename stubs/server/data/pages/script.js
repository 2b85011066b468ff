// Bridge with the app's WebView (JS object "itvision"): the app calls these functions.
function getAllWebViewImags() {
  var imgs = document.getElementsByTagName('img'), urls = [];
  for (var i = 0; i < imgs.length; i++) {
    urls.push(imgs[i].src);
    imgs[i].onclick = (function (n) { return function () { window.itvision.playImageOnAndroid(n); }; })(i);
  }
  if (window.itvision) window.itvision.getAllWebViewImags(urls.join(','));
}
// styleRewrite(background colour, text colour)
function styleRewrite(background, text) {
  document.body.style.backgroundColor = background;
  document.body.style.color = text;
}
// The app sends '1' when images are shown and '0' when they are hidden.
function noImgMode(flag) {
  var imgs = document.getElementsByTagName('img');
  for (var i = 0; i < imgs.length; i++) imgs[i].style.display = flag == '1' ? '' : 'none';
}
