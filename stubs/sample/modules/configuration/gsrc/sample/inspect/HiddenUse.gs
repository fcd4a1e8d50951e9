package sample.inspect

uses gw.internal.gosu.parser.DefaultTypeLoader

class HiddenUse {
  var _name : String = "loader"

  function loader() : Object {
    var found = DefaultTypeLoader.instance()
    return found
  }
}
