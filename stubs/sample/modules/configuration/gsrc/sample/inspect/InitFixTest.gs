package sample.inspect

uses junit.framework.TestCase

class InitFixTest extends TestCase {
  var _count : int
  var _when = java.util.Calendar.getInstance()

  construct() {
    super()
    _count = 1
  }

  function testCount() {
    assertEquals(1, _count)
  }
}
