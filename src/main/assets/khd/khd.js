// 文章页与评论页共用：请求、评论渲染、点赞回调
var API_POST_INFO = "http://rpc.api.newsportal.example/posts/get_post_info";
var API_POST_LIST = "http://rpc.api.newsportal.example/posts/get_post_bycid_forapp";
var API_ACGPOST_LIST = "http://rpc.api.newsportal.example/posts/get_acgpost_bycid_forapp";
var API_POST_COMMENT = "http://app.api.gamesite.example/chwapp/get_post_comment";

function $(id) {
	return document.getElementById(id);
}

function param(name) {
	var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
	return m ? decodeURIComponent(m[1]) : "";
}

// POST 表单，回调 done(json)，失败时 done(null)
function post(url, data, done) {
	var body = [];
	for (var k in data) {
		body.push(encodeURIComponent(k) + "=" + encodeURIComponent(data[k]));
	}
	var xhr = new XMLHttpRequest();
	xhr.open("POST", url, true);
	xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	xhr.onreadystatechange = function () {
		if (xhr.readyState != 4) return;
		var json = null;
		try {
			json = JSON.parse(xhr.responseText);
		} catch (e) {
		}
		done(json);
	};
	xhr.send(body.join("&"));
}

function esc(s) {
	return String(s == null ? "" : s).replace(/&/g, "&amp;").replace(/</g, "&lt;")
		.replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

function formatDate(seconds) {
	var d = new Date(seconds * 1000);
	function two(n) { return n < 10 ? "0" + n : "" + n; }
	return d.getFullYear() + "-" + two(d.getMonth() + 1) + "-" + two(d.getDate());
}

// c: {commentId, nickname, avatar, text, goodCount, time}（与 App 发表成功后传来的对象相同）
function commentHtml(c) {
	return "<div class='comment'>"
		+ "<img class='avatar' src='" + esc(c.avatar) + "'>"
		+ "<div class='body'>"
		+ "<span class='zan' id='zan_" + esc(c.commentId) + "'><a href='zan://" + esc(c.commentId) + "'>赞</a> "
		+ "<em>" + esc(c.goodCount || 0) + "</em></span>"
		+ "<div class='name'>" + esc(c.nickname) + "</div>"
		+ "<div class='text'>" + esc(c.text) + "</div>"
		+ "<div class='time'>" + esc(c.time) + "</div>"
		+ "</div></div>";
}

// 出错提示：重试 / 返回（tq://close 由 App 关闭页面）
function showError(box, retry) {
	box.innerHTML = "<div class='tip'>加载失败<br><br><span id='retry'>重试</span>"
		+ "<a href='tq://close'>返回</a></div>";
	$("retry").onclick = retry;
}

// App 在用户点了 zan://id 后调用：数量加一，不能再赞
function addzan(id) {
	var box = $("zan_" + id);
	if (!box) return;
	var count = box.getElementsByTagName("em")[0];
	box.innerHTML = "已赞 <em>" + (parseInt(count.innerHTML, 10) + 1) + "</em>";
}
