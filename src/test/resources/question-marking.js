// Runs question.html's script with a minimal document and checks the answer records it sends.
const fs = require('fs'), vm = require('vm'), assert = require('assert');
const html = fs.readFileSync(process.argv[2], 'utf8');
const sent = [], el = {innerHTML: ''};
const page = {document: {body: {className: '', style: {}}, getElementById: () => el},
  location: {set href(u) { sent.push(u); }}, setTimeout: f => f()};
page.window = page;
vm.createContext(page);
vm.runInContext(html.split('<script>')[1].split('</script>')[0], page);
const stats = () => {
  page.getStatistic();
  return JSON.parse(decodeURIComponent(sent.pop().replace('custom://statistic?', '')));
};
const q = (id, i, type, ans) => ({id, index: i, count: 4, question_type: type, subject_id: '102', correct_answer: ans,
  choice: ['A', 'B', 'C', 'D'].map(x => ({choice_index: x, option: 'option ' + x}))});

// a single choice is marked and moves on at once
page.init(q('1001', 1, '1', ['B']));
page.choose('A');
assert.deepStrictEqual(sent.splice(0), ['custom://answer?next']);
assert.ok(el.innerHTML.includes('opt wrong'));
// a multiple choice waits for its button, whatever the order of the taps
page.init(q('1009', 2, '2', ['A', 'C']));
page.choose('C');
page.choose('A');
assert.strictEqual(sent.length, 0);
page.submit();
// a paused page takes no answer
page.init(q('1010', 3, '1', ['D']));
page.togglePause();
page.choose('D');
assert.ok(page.document.body.className.includes('paused'));
page.togglePause();
page.choose('D');
let l = stats();
assert.deepStrictEqual(l.map(x => [x.q, x.a, x.r, x.i, x.s, x.t]),
  [['1001', 'A', '0', '1', '102', '1'], ['1009', 'A,C', '1', '2', '102', '2'], ['1010', 'D', '1', '3', '102', '1']]);
// restored records come back with the new ones, and an answered question keeps its answer
page.setStatistic([{q: '1012', a: '', r: '', d: 0, t: '0', i: '4', s: '105'}]);
page.init(q('1001', 1, '1', ['B']));
page.choose('B');
l = stats();
assert.strictEqual(l.length, 4);
assert.strictEqual(l[0].a + l[0].r, 'A0');
assert.strictEqual(l[3].q, '1012');
// the explanation opens and closes
page.toggleAnnotation();
assert.ok(page.document.body.className.includes('notes'));
console.log('ok');
