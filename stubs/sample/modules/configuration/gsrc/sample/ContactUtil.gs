package sample

class ContactUtil {
  static function fullName(first : String, last : String) : String {
    return first + " " + last
  }
}
