package sample.inspect

class Simplify {
  var _when : java.util.Calendar
}
