package sample.inspect

class Keys {
  var _title = displaykey.Web.Contact.Title
  var _phone = displaykey.Web.Contact.Phone
}
